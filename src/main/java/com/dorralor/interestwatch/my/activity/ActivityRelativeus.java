/*
 * Shows an about screen: the app version, a rounded logo and rows that open the dialer, the
 * privacy policy or the agreement. Nothing is loaded from the server; each value comes from
 * resources, a fixed string or the installed package.
 */
package com.dorralor.interestwatch.my.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.util.APKVersionCodeUtils;

public class ActivityRelativeus extends BaseActivity implements View.OnClickListener {

    private TextView tvCompanyPhone,tvVersion;
    private TextView tvServicePhone;
    private ImageView ivLogo;
    private LinearLayout llPrivacy,llservice;
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, ActivityRelativeus.class);
        context.startActivity(intent);
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_relativeus;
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
        setTitleText("关于我们");
        tvCompanyPhone=findViewById(R.id.tvCompanyPhone);
        tvCompanyPhone.setOnClickListener(this::onClick);
        tvServicePhone=findViewById(R.id.tvServicePhone);
        tvServicePhone.setOnClickListener(this::onClick);
        ivLogo=findViewById(R.id.ivLogo);
        llPrivacy = findViewById(R.id.llPrivacy);
        llPrivacy.setOnClickListener(this::onClick);
        llservice = findViewById(R.id.llservice);
        llservice.setOnClickListener(this::onClick);
        tvVersion = findViewById(R.id.tvVersion);
        // Builds the label from the prefix, the letter V and the version name read by
        // APKVersionCodeUtils, so a version name of 1.2.0 shows as V1.2.0 after the prefix.
        tvVersion.setText("版本："+"V"+ APKVersionCodeUtils.getVerName(this));
        // CenterCrop runs before RoundedCorners, so the logo is first cropped to fill the view and
        // then given corners of radius 10 pixels.
        Glide.with(this).load(R.mipmap.logo).apply(new RequestOptions().transforms(new CenterCrop(),new RoundedCorners(10))).into(ivLogo);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // Both phone views dial the same fixed number; ACTION_DIAL only opens the dialer with
            // the number filled in, so the user still places the call and no call permission is
            // needed.
            case R.id.tvCompanyPhone:
            case R.id.tvServicePhone:
                intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "12300000000");
                intent.setData(data);
                startActivity(intent);
                break;
            // The two rows each open their own screen through that screen's actionStart.
            case R.id.llPrivacy:
                ActivityPolicy.actionStart(getContext());
                break;
            case R.id.llservice:
                ActivityAgreement.actionStart(getContext());
                break;
        }
    }

}
