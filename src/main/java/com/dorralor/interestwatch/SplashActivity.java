/*
 * Splash screen that shows a logo, requests a full-screen ad and then moves on to the main screen.
 * initView reads optional intent extras before loading: "splash_rit" can replace the ad code id
 * and "is_express" selects the template request. Error, timeout, a missing ad view, skipping and
 * the end of the ad's countdown all lead to goToMainActivity, which starts the main activity and
 * finishes this one. If the activity is stopped while the ad runs, the next onResume also goes to
 * the main screen.
 */
package com.dorralor.interestwatch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.main.MainActivity;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Replaced by the "splash_rit" extra only when that extra is non-empty.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    private boolean mIsExpress = false; //是否请求模板广告
    private TTAdNative mTTAdNative;
    private FrameLayout mSplashContainer;
    /**
     * Passed to loadSplashAd as its timeout. When it lapses, the listener's onTimeout sends the
     * user to the main screen.
     */
    private static final int AD_TIME_OUT = 3000;
    /**
     * Set in onStop and checked in onResume before super runs, so coming back to this screen after
     * leaving it skips the rest of the ad and opens the main screen.
     */
    private boolean mForceGoMain;
    private ImageView ivLogo;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        ivLogo = findViewById(R.id.ivLogo);
        mSplashContainer = findViewById(R.id.splash_container);
        // Created before loadSplashAd, which sends the request through it.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        // The extras are read first because loadSplashAd builds its request from mCodeId and
        // mIsExpress.
        getExtraInfo();
        loadSplashAd(); //加载开屏广告
        // Glide center-crops the logo and rounds its corners with a radius of 10 px.
        RequestOptions requestOptions = new RequestOptions()
                .transforms(new CenterCrop(), new RoundedCorners(10));
        Glide.with(this)
                .load(R.mipmap.logo)
                .apply(requestOptions)
                .into(ivLogo);
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String codeId = intent.getStringExtra("splash_rit");
        // A missing or empty extra keeps the default code id. "is_express" defaults to false,
        // which selects the image-size request.
        if (!TextUtils.isEmpty(codeId)) {
            mCodeId = codeId;
        }
        mIsExpress = intent.getBooleanExtra("is_express", false);
    }

    @Override
    protected void onResume() {
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }


    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        //创建开屏广告请求参数AdSlot
        AdSlot adSlot;
        // Template ads are requested with an accepted express view size of 1080 by 1920. The plain
        // request asks for images of 1080 by 1720.
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setExpressViewAcceptedSize(1080, 1920)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setImageAcceptedSize(1080, 1720)
                    .build();
        }
        //加载开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load logs the message, shows it to the user and leaves the splash
                // screen, so the failure does not keep the user here.
                Log.d(TAG, String.valueOf(message));
                showToast(message);
                goToMainActivity();
            }

            @Override
            public void onTimeout() {
                showToast("开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    return;
                }
                Log.e(TAG, "开屏广告请求成功"+ad.getInteractionType());
                //获取SplashView
                mSplashContainer.setVisibility(View.VISIBLE);
                View splashView = ad.getSplashView();
                // The ad view is attached only when the SDK returned one, the container exists and
                // the activity is not finishing. Otherwise the splash gives way to the main
                // screen.
                if (splashView != null && mSplashContainer != null && !isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(splashView);
                } else {
                    goToMainActivity();
                }
                // Of these callbacks, only skip and countdown end move on to the main screen.
                // Click and show are only logged.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        goToMainActivity();
                    }
                });
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // This flag belongs to this listener instance and becomes true on the
                        // first onDownloadActive call.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;

                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * 跳到主页面
     */
    private void goToMainActivity() {
        // Starts the main screen with argument 0 from the application context, empties the ad
        // container and then finishes this activity. Several ad callbacks and onResume can each
        // reach this method.
        MainActivity.actionStart(getApplicationContext(), 0);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
