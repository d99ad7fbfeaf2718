/*
 * Loads a rewarded video ad each time this screen resumes without a finished view, shows it as
 * soon as it is cached, and reports progress to other screens as local broadcasts carrying "value"
 * and "action" extras. onResume drives the cycle: it calls loadAd, and the ad listener shows the
 * ad, which pauses this activity. onVideoComplete sets isFinishShow and schedules delayed
 * broadcasts on mHandler, and the next onResume sees that flag, returns RESULT_OK with
 * "idDownLoad" and finishes. For download-type ads, a download listener shares mHandler and the
 * flag fields with those runnables, cancelling them once a download starts and broadcasting itself
 * when it finishes.
 */
package com.dorralor.interestwatch.videoview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.TTAdManagerHolder;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.util.ActivityStackUtil;

public class ActivityVideoReward extends BaseActivity {
    private static final String TAG = "ActivityVideoReward";
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Reset to false when an ad object arrives and set to true only when its video is cached,
     * right before the show check reads it.
     */
    private boolean mIsLoaded = false;
    /**
     * Set by onVideoComplete and read then cleared by onResume, so only the first resume after a
     * completed video ends the activity.
     */
    private boolean isFinishShow = false;
    /**
     * Read from the launching intent. When true, completion always broadcasts action 1, whatever
     * the ad type.
     */
    private boolean isDownLoadFinish = false;
    /**
     * Becomes true only in onDownloadFinished and is passed back to the caller as the "idDownLoad"
     * result extra.
     */
    private boolean adTypeIsDownLoad = false;
    /**
     * True from the first onDownloadActive until onIdle. While true, the pending completion
     * runnable returns without broadcasting.
     */
    private boolean mHasShowDownloadActive = false;
    class MyHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }
    /**
     * Created on the thread that builds the activity, so the delayed runnables run there.
     * removeCallbacksAndMessages(null) in the download listener clears every runnable pending on
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * Starts the screen with no extras, so isDownLoadFinish reads its default of false.
     */
    public static void actionStart(Context context){
        Intent intent = new Intent(context, ActivityVideoReward.class);
        context.startActivity(intent);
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
    protected void initData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.ywjt_video_show;
    }

    @Override
    protected void initView() {
        setTitleText("激励");
        isDownLoadFinish = getIntent().getBooleanExtra("isDownLoadFinish", false);
        // Must run before onResume calls loadAd, which dereferences mTTAdNative.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(getApplicationContext());
    }
    /**
     * Loading is asynchronous: the listener receives the ad object in onRewardVideoAdLoad and then
     * onRewardVideoCached, which shows it.
     */
    private void loadAd(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(orientation)
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + message);

            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                Log.e("aaaa", "getInteractionType：" + ad.getInteractionType());
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                // The interaction listener is attached on load, before onRewardVideoCached shows
                // the ad, so no playback event is missed.
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click");

                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close");

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> rewardVideoAd complete");
                        isFinishShow = true;
                        // Broadcasts 3000 ms after completion. For a download-type ad, action 2
                        // goes out first and action 1 follows 15000 ms later (18 s after
                        // completion). Both can be cancelled by the download listener below, and
                        // neither goes out once a download is active: its finish sends action 1.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(mHasShowDownloadActive){
                                    return;
                                }
                                if(isDownLoadFinish){
                                    sendBroadcast(1,1);
                                }else{
                                    if(ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD){
                                        //观看视频
                                        sendBroadcast(1,1);
                                    }else{
                                        sendBroadcast(1,2);
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                sendBroadcast(1,1);
                                            }
                                        },15000);
                                    }
                                }
                            }
                        }, 3000);

                    }

                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error");

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {

                        Log.e(TAG, "Callback --> " + "verify:" + rewardVerify + " amount:" +
                                rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode+ " errorMsg:" + errorMsg);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
                // Only download-type ads get a download listener, so for other ads nothing cancels
                // the completion broadcast.
                if (ad.getInteractionType()==TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            mHasShowDownloadActive = false;
                        }
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.e(TAG,"onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);



                            // Only the first active-progress callback cancels the pending
                            // runnables. Later progress updates skip this block until onIdle
                            // resets the flag.
                            if (!mHasShowDownloadActive) {
                                mHasShowDownloadActive = true;
                                if (null != mHandler) {
                                    // cancel the pending delayed broadcasts
                                    mHandler.removeCallbacksAndMessages(null);
                                }
                            }
                        }
                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.e(TAG, "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        }
                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.e(TAG,"onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                        }
                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.e(TAG,"onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);
                            adTypeIsDownLoad = true;
                            // Sent directly rather than delayed, so nothing queued on mHandler can
                            // drop it.
                            sendBroadcast(1,1);
                        }
                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.e(TAG,"onInstalled==,fileName="+fileName+",appName="+appName);
                        }
                    });
            }
            }

            @Override
            public void onRewardVideoCached() {
                // Set just before the check, so the ad is shown on each cache as long as
                // mttRewardVideoAd is non-null.
                mIsLoaded = true;

                if (null != mttRewardVideoAd && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(ActivityVideoReward.this, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    // Dropping the reference means each ad object is shown once. A new one comes
                    // only from the next loadAd.
                    mttRewardVideoAd = null;
                } else {
                    Toast.makeText(ActivityVideoReward.this, "请先加载广告", Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(ActivityVideoReward.this, "RewardVideoAd video cached", Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Argument order is value then action, so sendBroadcast(1,2) sends value 1 with action 2. It
     * goes through the LocalBroadcastManager held by ActivityStackUtil to receivers registered for
     * LOCAL_BROADCAST.
     */
    private void sendBroadcast(int value, int action) {
        Intent intent = new Intent(ActivityStackUtil.LOCAL_BROADCAST);
        intent.putExtra("action", action);
        intent.putExtra("value", value);
        ActivityStackUtil.localBroadcastManager.sendBroadcast(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(isFinishShow){
            Intent intent = new Intent();
            intent.putExtra("idDownLoad",adTypeIsDownLoad);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            loadAd("YOUR_REWARD_AD_CODE_ID",TTAdConstant.VERTICAL);
        }
        // Cleared on every resume, so a completion is acted on only once.
        isFinishShow =false;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mttRewardVideoAd != null){
            mttRewardVideoAd = null;
        }
    }
}
