/*
 * Static helpers that forward to DeviceModeSetter and TimeUtil.
 */
package com.alvilin.account;

import android.content.Context;

/** Small account helpers for the screens. */
public final class AccountUtil {
    private AccountUtil() {
    }

    /** Touch handling is off unless the device runs in touch mode (phone with touchscreen). */
    public static boolean isTouchDisabled() {
        return !DeviceModeSetter.isTouchMode();
    }

    /** A screen's view of a login change: records it and, for an expired login, tells the user. */
    public static void handleLoginStateChange(Context context, boolean isLogin, int code, String tag) {
        TimeUtil.recordLoginState(context, isLogin, code, tag);
        // The notice only follows an expired logout, and only while showExpireWindow has not yet
        // run in this process, since that call raises the counter.
        if (!isLogin && code == AccountManager.LOGOUT_EXPIRED && TimeUtil.expireWindowShowCount == 0) {
            TimeUtil.showExpireWindow(context, false, code, tag);
        }
    }

    /**
     * Rounds as TimeUtil.daysUntil does.
     */
    public static int getRemainingDays(long timeMs) {
        return TimeUtil.daysUntil(timeMs);
    }

    public static String formatDate(long timeMs) {
        return TimeUtil.format(timeMs);
    }
}
