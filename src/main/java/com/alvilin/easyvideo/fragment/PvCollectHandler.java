/*
 * Handler on the looper it is given, the pv thread per its log, that finds the fully visible
 * recommendation items, reports page views through the fragment and posts the clamped item range
 * to the fragment's mHandler; an exit message clears pending work and quits the looper.
 */
package com.alvilin.easyvideo.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.alvilin.base.util.LogUtil;

class PvCollectHandler extends Handler {
    private static final String TAG = "VideoRecommendFragment";
    private static final int PV_COLLECT_MSG = 1;
    private static final int ON_THREAD_EXIT_MSG = 3;

    final VideoRecommendFragment fragment;

    PvCollectHandler(VideoRecommendFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PV_COLLECT_MSG:
                LogUtil.d(TAG, "====on PV_COLLECT_MSG get====");
                try {
                    // msg.obj must be a RecommendPvRecord; any other object, or a missing list or
                    // layout manager, throws and is only logged, so no range is sent back.
                    VideoRecommendFragment.RecommendPvRecord record = (VideoRecommendFragment.RecommendPvRecord) msg.obj;
                    int firstVisibleItem = -1;
                    int lastVisibleItem = -1;
                    RecyclerView.LayoutManager layoutManager = record.listView.getRecyclerView().getLayoutManager();
                    // Other layout managers leave both positions at -1, which skips the clamping
                    // and passes -1 to collectProgramPv.
                    if (layoutManager instanceof LinearLayoutManager) {
                        firstVisibleItem = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
                        lastVisibleItem = ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition();
                    }

                    // clamp the range to the visible items when the visible range is valid
                    if (firstVisibleItem >= 0 && lastVisibleItem >= 0 && firstVisibleItem <= lastVisibleItem) {
                        // Narrows the arg1..arg2 range to the visible window, e.g. a requested
                        // 0..12 with visible items 3..8 becomes 3..8; a range already inside is
                        // kept.
                        if (msg.arg1 < firstVisibleItem) {
                            msg.arg1 = firstVisibleItem;
                        }
                        if (msg.arg2 > lastVisibleItem) {
                            msg.arg2 = lastVisibleItem;
                        }
                    }

                    // Gets the visible positions, not the clamped arg1 and arg2.
                    fragment.collectProgramPv(record.data, record.listView, firstVisibleItem, lastVisibleItem);

                    // hand the range back to the main thread handler
                    fragment.mHandler.obtainMessage(PV_COLLECT_MSG, msg.arg1, msg.arg2).sendToTarget();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case ON_THREAD_EXIT_MSG:
                LogUtil.t(TAG, "== pv thread ON_THREAD_EXIT_MSG ===");
                try {
                    // Drops every queued message and callback, then stops the looper; messages
                    // sent to this handler afterwards are not delivered.
                    removeCallbacksAndMessages(null);
                    getLooper().quit();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
