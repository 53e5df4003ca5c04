/*
 * Runs page-view collection for the recommend list on the looper given at construction. Message 1
 * reads the visible item range and hands the program list in msg.obj to the activity for
 * collection. It then posts that range back through the activity's handler as message 260, with
 * first in arg1 and last in arg2. Message 2 clears pending work and quits the looper.
 */
package com.alvilin.easyvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.alvilin.base.util.LogUtil;

import java.util.ArrayList;

class CollectPvHandler extends Handler {
    final RecommendListActivity activity;

    CollectPvHandler(RecommendListActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    LogUtil.d("RecommendListActivity", "====on PV_COLLECT_MSG get====");
                    // This inner catch lets a failed collection skip only the range post, so the
                    // handler keeps running.
                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) activity.mRecyclerView.getLayoutManager();
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        activity.collectProgramPv((ArrayList) msg.obj, first, last);
                        activity.mHandler.obtainMessage(260, first, last).sendToTarget();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                case 2:
                    LogUtil.t("RecommendListActivity", "handler msg EXIT_THREAD_MSG");
                    // Queued messages are removed before quitting, so no collection still waiting
                    // in the queue runs after exit.
                    this.removeCallbacksAndMessages(null);
                    this.getLooper().quit();
                    break;
                default:
                    break;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
