/*
 * Marks the shopping activity as timed out on a FAILED message, or on a SUCCEED message whose arg1
 * matches the activity's latest request stamp. A SUCCEED left over from an older request is
 * ignored.
 */
package com.alvilin.launcher;

import android.os.Handler;
import android.os.Message;

/**
 * After Back the page gets a keydown(8); if it has not navigated (same request stamp in arg1) by
 * the time SUCCEED arrives, or FAILED arrives, the page timed out and the next Back leaves it.
 */
class ShoppingHandler extends Handler {
    private static final int FAILED = 0;
    private static final int SUCCEED = 1;
    final ShoppingActivity activity;

    ShoppingHandler(ShoppingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == FAILED || (msg.what == SUCCEED && msg.arg1 == activity.mLastRequestTimeStamp)) {
            activity.mTimeOut = true;
        }
    }
}
