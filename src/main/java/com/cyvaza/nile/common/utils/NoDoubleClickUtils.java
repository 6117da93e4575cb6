package com.cyvaza.nile.common.utils;

import android.os.SystemClock;

public class NoDoubleClickUtils {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private static long sLastClickTime;
    private static boolean sClicked;

    private NoDoubleClickUtils() {
    }

    /**
     * True when called again within one second of the last accepted click; an accepted click
     * starts a new window.
     */
    public static synchronized boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (sClicked && now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        sClicked = true;
        sLastClickTime = now;
        return false;
    }
}
