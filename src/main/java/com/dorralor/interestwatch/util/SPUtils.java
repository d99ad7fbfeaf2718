/*
 * Reads and writes single values in the app's private preferences file named "config". Any context
 * of the app reaches the same file, and each call looks it up again. Missing keys read as false or
 * "". Writes use apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.dorralor.interestwatch.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings and login state in the "config" preferences.
 */
public class SPUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static boolean getSharedBooleanData(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setSharedBooleanData(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void setSharedIntData(Context context, String key, int value) {
        // Only the setter is provided for ints; reading one back requires the SharedPreferences
        // API directly.
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * The stored text, "" when there is none.
     */
    public static String getSharedStringData(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setSharedStringData(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }
}
