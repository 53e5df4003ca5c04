/*
 * A holder that cannot be instantiated; its only content is the callback interface for the lock
 * window closing.
 */
package com.alvilin.eyeprotect.lock;

/**
 * Eye-protect lock window helpers: the listener told when the lock window over the player closes.
 */
public class EyeProtectHelper {
    private EyeProtectHelper() {
    }

    public interface DismissListener {
        void onEyeProtectLockWindowDismiss();
    }
}
