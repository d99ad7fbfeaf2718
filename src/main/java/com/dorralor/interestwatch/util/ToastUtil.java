package com.dorralor.interestwatch.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A Toast whose view is the given layout, with the message in its first TextView.
 */
public class ToastUtil {
    private final Toast toast;

    public ToastUtil(Context context, int layout, String msg, int duration) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        TextView text = findTextView(view);
        if (text != null) {
            text.setText(msg);
        }
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }

    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
