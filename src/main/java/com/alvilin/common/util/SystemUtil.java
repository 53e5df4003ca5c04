/*
 * Schedules the app's own process to end on the main looper after a fixed delay; the call itself
 * returns at once.
 */
package com.alvilin.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

/** Process helpers of the app's UI side. */
public class SystemUtil {
    /** Time left for the closing screen to finish before its process ends. */
    private static final long KILL_DELAY_MS = 500;

    /**
     * Ends the app's own process shortly after the caller (the closing home screen) is done, so
     * the next start begins afresh.
     */
    public static void prepareKillProcess(Context context) {
        // Posts to the main looper whatever thread calls, so the kill waits behind any work
        // already queued there.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        }, KILL_DELAY_MS);
    }
}
