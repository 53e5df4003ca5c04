/*
 * A process-wide singleton that starts TogHttpUtil once; the two-argument init discards its source
 * and delegates.
 */
package com.alvilin.tog.utils;

import android.content.Context;

/**
 * Starts the points service client once per process: TogHttpUtil gets its API service. The source
 * that the launcher passes ("alvilin") is not used by that API.
 */
public class TogManager {
    private static final TogManager sInstance = new TogManager();
    /**
     * Read and written only inside the synchronized init, so concurrent first calls start
     * TogHttpUtil exactly once.
     */
    private boolean mInited;

    public static TogManager getInstance() {
        return sInstance;
    }

    public void init(Context context, String source) {
        init(context);
    }

    public synchronized void init(Context context) {
        if (!mInited) {
            TogHttpUtil.getInstance().init(context);
            mInited = true;
        }
    }
}
