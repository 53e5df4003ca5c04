/*
 * Forwards to DeviceModeSetter.setTouchMode, whose value AccountUtil.isTouchDisabled reads.
 */
package com.alvilin.account;

/** SplashActivity's name for {@link DeviceModeSetter}. */
public final class DeviceMode {
    private DeviceMode() {
    }

    public static void setMobileTouchMode(boolean touchMode) {
        DeviceModeSetter.setTouchMode(touchMode);
    }
}
