package com.dorralor.interestwatch.util;

import java.util.Locale;

/**
 * Play positions as text.
 */
public class TimeFormatter {

    /**
     * Milliseconds as "mm:ss", e.g. 65000 → "01:05".
     */
    public static String formatMs(long ms) {
        long seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
