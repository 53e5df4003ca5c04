/*
 * Keeps one timestamp shared by all callers, guarded by the class lock.
 */
package com.alvilin.common.util;

import android.os.SystemClock;

/**
 * Tells whether a call follows the previous one within the given time.
 */
public class FastClickUtil {
    private static long sLastTime;

    public static synchronized boolean isFastClick(long ms) {
        long now = SystemClock.elapsedRealtime();
        // The first call is never fast. Example: with ms 500, calls at 1000 and 1300 give true;
        // every call, fast or not, resets the stored time.
        boolean fast = sLastTime != 0 && now - sLastTime < ms;
        sLastTime = now;
        return fast;
    }
}
