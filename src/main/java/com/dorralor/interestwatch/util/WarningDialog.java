/*
 * A two-button dialog whose texts are fixed in the constructor and placed into the dialog_warning
 * layout in onCreate. Each button only forwards its click to the listener given through
 * setClickListener; neither closes the dialog. The listener must be set before a button is tapped.
 */
package com.dorralor.interestwatch.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dorralor.interestwatch.R;

/**
 * A confirmation dialog: title (hidden when empty), content and two buttons that call the
 * listener. The caller dismisses it.
 */
public class WarningDialog extends Dialog {
    private final String content;
    private final String cancelText;
    private final String confirmText;
    private final String title;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm();
    }

    public WarningDialog(Context context, String content, String cancelText, String confirmText, String title) {
        super(context);
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);
        TextView tvTitle = findViewById(R.id.tvWarningTitle);
        TextView tvContent = findViewById(R.id.tvWarningContent);
        TextView tvCancel = findViewById(R.id.tvWarningCancel);
        TextView tvConfirm = findViewById(R.id.tvWarningConfirm);
        tvTitle.setText(title);
        // A null or "" title removes the title view from the layout, so the content text moves to
        // the top.
        tvTitle.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        tvContent.setText(content);
        tvCancel.setText(cancelText);
        tvConfirm.setText(confirmText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after show still takes effect.
                clickListenerInterface.doCancel();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });
    }

    /**
     * Replaces any earlier listener.
     */
    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
