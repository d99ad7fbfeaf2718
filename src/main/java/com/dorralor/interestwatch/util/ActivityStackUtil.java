package com.dorralor.interestwatch.util;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The app-wide local broadcast manager (set by MyApp) and the action its screens use.
 */
public class ActivityStackUtil {
    public static final String LOCAL_BROADCAST = "com.dorralor.interestwatch.LOCAL_BROADCAST";
    public static LocalBroadcastManager localBroadcastManager;
}
