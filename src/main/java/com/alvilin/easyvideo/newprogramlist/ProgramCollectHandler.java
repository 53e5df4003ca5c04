/*
 * Sends messages on the given looper to ProgramReplaceActivity's page-view collection methods,
 * chosen by message code. Code 4097 carries a list of recommend items, while 4098 and 4099 pass
 * the whole Message on. Code 0 only logs, and any other code logs a warning.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alvilin.base.util.LogUtil;

import java.util.List;

class ProgramCollectHandler extends Handler {
    final ProgramReplaceActivity activity;

    ProgramCollectHandler(ProgramReplaceActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    Log.v("ProgramReplaceActivity", "handle MSG_PRELOAD message");
                    break;
                case 4097:
                    Object obj = msg.obj;
                    // A payload that is not a List is dropped without any log.
                    if (obj instanceof List) {
                        activity.collectRecommendPVEvent((List) obj);
                        break;
                    }
                    break;
                case 4098:
                    // Catching Throwable here also catches Errors from the collection call, so
                    // they are printed rather than thrown out of the handler. The outer catch only
                    // covers Exceptions.
                    try {
                        LogUtil.d("ProgramReplaceActivity", "on get collectPVEvent msg");
                        activity.collectPVEvent(msg);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                case 4099:
                    try {
                        activity.preProcessCollectPvEvent(msg);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                default:
                    Log.w("ProgramReplaceActivity", "unknown message: " + msg.what);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
