/*
 * Process-wide flag with a setter and a getter.
 */
package com.alvilin.account;

/** Whether the app runs as a phone with a touchscreen (touch mode) or as a TV box. */
public final class DeviceModeSetter {
    /**
     * volatile so a value written on one thread is seen by others; until set it is false, the TV
     * box mode.
     */
    private static volatile boolean sTouchMode;

    private DeviceModeSetter() {
    }

    public static void setTouchMode(boolean touchMode) {
        sTouchMode = touchMode;
    }

    public static boolean isTouchMode() {
        return sTouchMode;
    }
}
