/*
 * Answers, for a key code, whether the key should be dropped; the class holds no state, and its
 * private constructor prevents instances.
 */
package com.alvilin.easyvideo.util;

import android.view.KeyEvent;

/**
 * Keys the detail page swallows while its program is not loaded yet: everything but leaving the
 * page (back, home) and the volume keys.
 */
public final class KeyFilterUtil {
    private KeyFilterUtil() {
    }

    public static boolean shouldBlockKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return false;
            // Any code not listed above is blocked, including codes this switch does not know.
            default:
                return true;
        }
    }
}
