/*
 * Posted to the UI thread with the bound app's info. When it runs, it shows a short toast naming
 * the app.
 */
package com.alvilin.launcher;

import android.widget.Toast;

import com.alvilin.common.entity.livevideo.AppItemInfo;

/**
 * Runs on the UI thread after an app bound by the backend got its tile: tells the user.
 */
class AppBoundTask implements Runnable {
    private final MainActivity activity;
    private final AppItemInfo info;

    AppBoundTask(MainActivity.OnBindCallback callback, MainActivity activity, AppItemInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void run() {
        // Skipped while the activity is finishing, so a closing screen shows no toast.
        if (!activity.isFinishing()) {
            Toast.makeText(activity, activity.getString(R.string.app_bound_notice, info.name), Toast.LENGTH_SHORT).show();
        }
    }
}
