/*
 * Plays one video by id in a page that can switch between portrait and full-screen landscape.
 * actionStart puts the id in the intent; initView reads it, binds the views and click handlers,
 * then getData fetches the detail, fills the title, time and read count, and starts the player.
 * Taps on the player toggle the control bar, while the play button, the size switch and the
 * landscape back button drive switchPlayerState and changeScreenMode. Rotation is handled in
 * onConfigurationChanged by resizing the player container.
 */
package com.dorralor.interestwatch.home.videodetail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorralor.interestwatch.MyVideoPlayer;
import com.dorralor.interestwatch.R;
import com.dorralor.interestwatch.base.BaseActivity;
import com.dorralor.interestwatch.http.HttpRequest;
import com.dorralor.interestwatch.http.HttpStringCallBack;
import com.dorralor.interestwatch.util.JsonUtils;
import com.dorralor.interestwatch.util.TimeFormatter;
import com.dorralor.interestwatch.widget.MyRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情
 */

public class ActivityVideoDetail extends BaseActivity implements View.OnClickListener {
    private MyRelativeLayout myrlative;
    private SeekBar seekBar;
    private LinearLayout llControlView;
    private MyVideoPlayer surfaceView;
    private ImageView ivBack;
    private ImageView ivLayoutSwitch;
    /**
     * Flipped on every orientation switch in changeScreenMode.
     */
    private boolean isLandscape = false;
    /**
     * Screen size in pixels, refreshed on each configuration change.
     */
    private int width = 0;
    private int height = 0;
    private TextView tvPlayTime;
    private TextView tvTotalTime;
    private ImageView ivPlay;
    /**
     * Set true once getData starts the video, then flipped by every switchPlayerState call.
     */
    private boolean isPlaying = false;
    private String playUrl = "";
    private ImageView ivBack1;
    private TextView tvCreateTime;
    private TextView tvReadNum;
    private TextView tvTitle;
    private String videoId = "";

    /**
     * The id travels under the "data" extra, which initView reads back.
     */
    public static void actionStart(Context context, String videoId) {
        Intent intent = new Intent(context, ActivityVideoDetail.class);
        intent.putExtra("data", videoId);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.surfaceView:
                // Tapping the video surface shows or hides the control bar.
                if (llControlView.getVisibility() == View.VISIBLE) {
                    llControlView.setVisibility(View.GONE);
                } else {
                    llControlView.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ivBack:
                finish();
                break;


            // ivBack1 is shown only after switching to landscape, so pressing it rotates back to
            // portrait instead of closing the page.
            case R.id.ivLayoutSwitch:
            case R.id.ivBack1:
                changeScreenMode();

                break;
            case R.id.ivPlay:
                //播放暂停
                switchPlayerState();
                break;

        }
    }

    //播放和暂停的切换
    private void switchPlayerState() {
        // Both branches click the player's own start button, so the player decides whether to play
        // or pause; this method only swaps the icon and flips isPlaying to match.
        if (isPlaying) {
            surfaceView.startButton.performClick();
            ivPlay.setImageResource(R.mipmap.icon_pause);
        } else {
            surfaceView.startButton.performClick();
            ivPlay.setImageResource(R.mipmap.icon_play);

        }
        isPlaying = !isPlaying;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getTitleBarType() {
        return -1;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_video_details;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Hides the navigation and status bars from the start, before any rotation.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN); //隐藏导航栏和状态栏
        // Null when the page is started without the "data" extra; string concatenation in getData
        // then requests a path ending in "null".
        videoId = getIntent().getStringExtra("data");
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this::onClick);
        ivBack1 = findViewById(R.id.ivBack1);
        ivBack1.setOnClickListener(this::onClick);
        ivLayoutSwitch = findViewById(R.id.ivLayoutSwitch);
        ivLayoutSwitch.setOnClickListener(this::onClick);
        ivPlay = findViewById(R.id.ivPlay);
        llControlView = findViewById(R.id.llControlView);
        surfaceView = findViewById(R.id.surfaceView);
        surfaceView.setOnClickListener(this::onClick);
        tvPlayTime = findViewById(R.id.tvPlayTime);
        tvTotalTime = findViewById(R.id.tvTotalTime);
        tvCreateTime = findViewById(R.id.tvCreateTime);
        myrlative = findViewById(R.id.myrlative);
        ivPlay.setOnClickListener(this::onClick);
        tvReadNum = findViewById(R.id.tvReadNum);
        tvTitle = findViewById(R.id.tvTitle);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) { //i为当前进度，b为true表示由用户拖动改变
                // Only user drags update the time label; progress set by code leaves it alone. The
                // value is passed to TimeFormatter as milliseconds.
                if (b) {
                    tvPlayTime.setText(TimeFormatter.formatMs(i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Must come after the views are bound, because the callback writes into the text views and
        // the player.
        getData();
    }

    //获取视频详情数据
    private void getData() {

        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.doGet("jeecg-boot/api/video/getVideo/" + videoId, null, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object o) {
                String json = o.toString();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The message value is unused, but getString still throws JSONException if the
                    // key is missing, which sends handling to the catch.
                    jsonObject.getString("message");
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        Object parsed = JsonUtils.fromJson(o.toString(), VideoDetailModel.class);
                        if (parsed instanceof VideoDetailModel) {
                            VideoDetailModel videoDetailModel = (VideoDetailModel) parsed;
                            // Only a 200 code with a VideoDetailModel result reaches here;
                            // anything else leaves the texts empty and the player unstarted.
                            playUrl = videoDetailModel.getResult().getVideoUrl();
                            tvTitle.setText(videoDetailModel.getResult().getTitle());
                            tvCreateTime.setText(videoDetailModel.getResult().getCreateTime());
                            tvReadNum.setText("阅读量："+videoDetailModel.getResult().getPlays());
                            surfaceView.setUp(playUrl, "hhha", 0);
                            surfaceView.startVideo();
                            // Playback starts on its own, so the flag is set true and the play
                            // button is hidden.
                            isPlaying = true;
                            ivPlay.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyVideoPlayer.releaseAllVideos(); //页面销毁时释放播放器资源
    }

    /**
     * 横竖屏切换
     */
    public void changeScreenMode() {
        // Decides from the current configuration, not from isLandscape; an undefined orientation
        // matches neither branch, and nothing changes.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //如果当前为横屏
            // Requesting a fixed orientation locks the activity to it, so the device sensor no
            // longer rotates the page until the next request.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //切换为竖屏
            ivLayoutSwitch.setImageResource(R.mipmap.icon_large); //记得也需要将显示的图标换掉
            isLandscape = !isLandscape;
            ivBack.setVisibility(View.VISIBLE);
            ivBack1.setVisibility(View.GONE);
            //退出全屏时清除全屏标志位
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            //退出全屏时恢复系统UI显示
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { //如果当前为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //切换为横屏
            isLandscape = !isLandscape;
            ivBack1.setVisibility(View.VISIBLE);
            ivBack.setVisibility(View.GONE);
            ivLayoutSwitch.setImageResource(R.mipmap.icon_small); //记得也需要将显示的图标换掉
            //进入全屏的时候添加一个标志位来实现全面屏的全屏效果
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Sticky immersive mode lets the bars reappear briefly on a swipe and then hide again,
            // while the layout flags let the content extend under where the bars would be.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * Called only when the activity handles orientation changes itself instead of being recreated;
     * it resizes the player container to the new screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) { //监听横竖屏切换时的屏幕状态。
        super.onConfigurationChanged(newConfig);
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics); //获取当前屏幕尺寸
        width = outMetrics.widthPixels;
        height = outMetrics.heightPixels;

        // The cast requires myrlative's parent to be a LinearLayout; otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) myrlative.getLayoutParams();

        layoutParams.width = width; //赋值宽度
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) { //如果当前屏幕为横屏状态
            layoutParams.height = height; //高度设为屏幕高度
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //如果当前屏幕为竖屏状态
            // Integer division truncates before multiplying: a 1080-pixel width gives 1080 / 16 =
            // 67, then 67 * 9 = 603, slightly under the exact 607.5.
            layoutParams.height = width / 16 * 9; //设置高度为宽度的16比9分。
        }
        myrlative.setLayoutParams(layoutParams); //重新赋值布局。
    }
}
