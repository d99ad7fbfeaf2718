package com.dorralor.interestwatch;

import android.content.Context;
import android.util.AttributeSet;

import com.dorralor.interestwatch.base.MyApp;

import cn.jzvd.JzvdStd;

/**
 * The app's video player: a JzvdStd that plays every address through the video cache proxy, so a
 * video already cached (under the name MyFileNameGenerator gives it) plays from the file.
 */
public class MyVideoPlayer extends JzvdStd {

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(MyApp.getProxy(getContext()).getProxyUrl(url), title, screen);
    }
}
