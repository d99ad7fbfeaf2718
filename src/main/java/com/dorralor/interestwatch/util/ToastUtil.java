package com.dorralor.interestwatch.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorralor.interestwatch.R;

/**
 * A Toast whose view is the given layout, with the message in its TextView tvContent.
 */
public class ToastUtil {
    private final Toast toast;

    public ToastUtil(Context context, int layout, String msg, int duration) {
        View view = LayoutInflater.from(context).inflate(layout, null);
        ((TextView) view.findViewById(R.id.tvContent)).setText(msg);
        toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
    }

    public void show() {
        toast.show();
    }
}
