/*
 * Holds one process-wide switch for background effects, read and set through a single shared
 * instance.
 */
package com.alvilin.base.util;

/**
 * Whether the app draws its decorative background effects; full-screen pages such as the program
 * detail page turn them off.
 */
public class DisplayHelper {
    private static final DisplayHelper INSTANCE = new DisplayHelper();
    /**
     * volatile so a change made on one thread is seen by readers on other threads.
     */
    private volatile boolean mBackgroundEffect = true;

    public static DisplayHelper getInstance() {
        return INSTANCE;
    }

    public void setBackgroundEffect(boolean on) {
        mBackgroundEffect = on;
    }

    public boolean isBackgroundEffectOn() {
        return mBackgroundEffect;
    }
}
