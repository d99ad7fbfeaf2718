package com.dorralor.interestwatch.base;

import android.app.Application;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.danikula.videocache.HttpProxyCacheServer;
import com.dorralor.interestwatch.MyFileNameGenerator;
import com.dorralor.interestwatch.TTAdManagerHolder;
import com.dorralor.interestwatch.util.ActivityStackUtil;

/**
 * The application: starts the ad SDK, sets the shared local broadcast manager and holds the video
 * cache proxy.
 */
public class MyApp extends Application {
    public static Context context;
    private HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        TTAdManagerHolder.init(this);
        ActivityStackUtil.localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * The video cache proxy, built on first use.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        MyApp app = (MyApp) context.getApplicationContext();
        if (app.proxy == null) {
            app.proxy = new HttpProxyCacheServer.Builder(app)
                    .fileNameGenerator(new MyFileNameGenerator())
                    .build();
        }
        return app.proxy;
    }
}
