/*
 * Acts as both the SDK listener and a Runnable. The ready callback reposts itself through
 * runOnUiThread, so the job starts on the UI thread, and only when the activity is not finishing.
 */
package com.alvilin.launcher;

import com.alvilin.media.tencent.TencentMedia;

/** The media SDK is ready: VipWebViewActivity starts its login or pay job on the UI thread. */
class MediaInitCallback implements TencentMedia.OnMediaReadyListener, Runnable {
    final VipWebViewActivity activity;

    MediaInitCallback(VipWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaReady() {
        activity.runOnUiThread(this);
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.doJobWhenSdkReady(activity.getIntent());
        }
    }
}
