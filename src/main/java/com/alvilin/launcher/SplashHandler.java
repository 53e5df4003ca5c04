/*
 * Routes the splash screen's two finish messages to its SplashActivity on the main thread. It
 * holds the activity only weakly, so a queued message never keeps a closed screen in memory.
 */
package com.alvilin.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * SplashActivity's handler: message 1 (finish splash) jumps to the home screen, message 2 (finish
 * activity) closes the splash screen. A collected activity drops the message.
 */
final class SplashHandler extends Handler {
    private final WeakReference<SplashActivity> mActivity;

    SplashHandler(SplashActivity activity) {
        // The main looper makes every message run on the UI thread, whichever thread creates the
        // handler.
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SplashActivity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        if (msg.what == SplashActivity.MESSAGE_FINISH_SPLASH) {
            activity.jumpToMain();
        } else if (msg.what == SplashActivity.MESSAGE_FINISH_ACTIVITY) {
            activity.finishActivity();
        }
    }
}
