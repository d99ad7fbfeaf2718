package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * A plain stand-in for the ad SDK's manager, not the real library: it hands out the loader that
 * answers every request with a local ad.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
