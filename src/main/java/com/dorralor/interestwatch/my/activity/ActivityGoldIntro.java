/*
 * Static help screen that sets the title "金币说明" and shows one fixed line saying gold coins come
 * from watching videos and doing tasks. It reuses the activity_withdraw_intro layout and fills
 * only its tvContent view.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;

public class ActivityGoldIntro extends BaseActivity {

    private TextView tvContent;
    /**
     * Text that initView copies into tvContent, so changing it here changes what the screen shows.
     */
    private String text = "金币可以通过刷视频获得，做任务获得";

    public static void actionStart(Context context){
        Intent intent = new Intent(context,ActivityGoldIntro.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_withdraw_intro;
    }

    @Override
    protected void initData() {

    }


    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle intent) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("金币说明");
        tvContent = findViewById(R.id.tvContent);
        tvContent.setText(text);
    }

}
