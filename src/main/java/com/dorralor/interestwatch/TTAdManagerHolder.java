package com.dorralor.interestwatch;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Holds the ad manager. MyApp starts it once with {@link #init(Context)}; the stand-in ad SDK in
 * stubs/ needs no app id or configuration.
 */
public class TTAdManagerHolder {
    private static TTAdManager sManager;

    public static TTAdManager get() {
        return sManager;
    }

    public static void init(Context context) {
        sManager = new TTAdManager();
    }
}
