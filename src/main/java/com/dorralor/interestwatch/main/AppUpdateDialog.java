/*
 * Shows the app-update prompt and lets its host drive it. A tap on tvUpdate calls the
 * ClickListenerInterface registered through setClickListener, changeView stops further taps, and
 * changeUI switches the text between the downloading and installing states. The view fields are
 * only set in bindView, so changeUI and changeView need it to have run first.
 */
package com.dorralor.interestwatch.main;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseCenterDialog;

public class AppUpdateDialog extends BaseCenterDialog {
    private TextView tvTitle;
    TextView tvUpdate;
    private ProgressBar seekBar;
    private TextView tvtip;

    //1.首先需要创建一个内部接口
    public interface ClickListenerInterface {
        void confirm();
    }
    private Context context;
    private ClickListenerInterface clickListenerInterface;

    public AppUpdateDialog(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_updateapp;
    }

    @Override
    public void bindView(View v) {
        tvTitle = v.findViewById(R.id.tvTitle);
        tvUpdate = v.findViewById(R.id.tvUpdate);
        tvUpdate.setOnClickListener(new ClickListener());
        seekBar = v.findViewById(R.id.seekBar);
        tvtip = v.findViewById(R.id.tvTip);
    }

    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Only tvUpdate has this listener. setClickListener must have been called before it is
            // tapped, because the stored listener is invoked directly.
            switch (v.getId()) {
                case R.id.tvUpdate:
                    //4.点击之后回调confirm()方法
                    clickListenerInterface.confirm();
                    break;
            }
        }

    }

    //2.在类的内部放出引用自定义的接口方法（其实就是封装一下）
    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
    /**
     * Type 1 hides the tip, shows the progress bar and sets the downloading title. Any other value
     * only changes the title to installing.
     */
    public void changeUI(int type){
      if(type==1){
          tvtip.setVisibility(View.GONE);
          tvTitle.setText("正在下载apk");
          seekBar.setVisibility(View.VISIBLE);
      }else{
          tvTitle.setText("正在安装apk");
      }
    }
    public void changeView(){
        tvUpdate.setClickable(false);
    }
}
