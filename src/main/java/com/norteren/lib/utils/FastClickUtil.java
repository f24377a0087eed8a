package com.norteren.lib.utils;

/**
 * Global guard against double taps: true means the previous accepted click was too recent.
 * Uses wall-clock time.
 */
public class FastClickUtil {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
