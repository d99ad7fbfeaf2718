package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;

/**
 * 隐私政策
 */
public class ActivityPolicy extends BaseActivity {
    private TextView tvContent;
    /**
     * Shown as plain text, sections separated by blank lines like the user agreement.
     */
    private String policyText = "隐私政策\n\n\n我们非常重视您的个人信息和隐私保护，请您仔细阅读本政策。\n\n\n一、我们收集的信息\n\n\n为向您提供服务，我们会收集您注册时填写的手机号码、您设置的昵称和头像，以及您绑定的收款账户信息。\n\n\n二、信息的使用\n\n\n上述信息仅用于账户登录、金币与余额结算、提现等本应用提供的服务，未经您的同意，我们不会向任何第三方提供您的个人信息，法律法规另有规定的除外。\n\n\n三、信息的保护\n\n\n我们采取合理的安全措施保护您的个人信息，防止其被泄露、毁损或丢失。您可以随时在设置中注销账户，注销后我们将删除您的个人信息。\n\n\n四、政策的更新\n\n\n本政策如有修订，将在应用内公布，修订后的政策一经公布即生效。";

    /**
     * No flags are added, so the context should be an Activity.
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ActivityPolicy.class);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        // The same layout as the user agreement: a TextView with id tvContent.
        return R.layout.activity_withdraw_intro;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("隐私政策");
        tvContent = findViewById(R.id.tvContent);
        tvContent.setText(policyText);
    }

    @Override
    protected void initData() {

    }
}
