/*
 * Non-cancellable progress dialog that plays the loading_progross image with Glide in an ImageView
 * and shows a message under it, or the R.string.loading resource when the message is empty. The
 * views and window size are set up in onCreate, so the message given to the constructor is applied
 * on first show.
 */
package com.dorralor.interestwatch.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorralor.interestwatch.R;

/**
 * @Desc 加载中
 */
public class LoadingDialog extends ProgressDialog {

    /**
     * Only the empty string selects the default loading text. Any other value is shown as given.
     */
    private String msg;
    private Context context;
    public LoadingDialog(Context context, String msg) {
        super(context, R.style.LoadingDialog);
        this.context = context;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Neither back nor outside touches close it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_loading);

        ImageView ivLoading = findViewById(R.id.ivLoading);
        TextView tvLoading = findViewById(R.id.tvLoading);

        // Glide is bound to the context passed in, which is stored for this call.
        Glide.with(context).load(R.mipmap.loading_progross).into(ivLoading);

        if ("".equals(msg)) {
            tvLoading.setText(R.string.loading);
        } else {
            tvLoading.setText(msg);
        }

        // Applied after setContentView so the window wraps the layout instead of using the dialog
        // style's default size.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }


    @Override
    public void show() {
        super.show();
    }

}
