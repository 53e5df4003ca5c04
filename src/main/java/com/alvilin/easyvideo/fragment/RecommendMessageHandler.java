/*
 * Handler on the looper of the thread that creates it: collect messages pass an item range into
 * the focus listener's collect record, and a remove message cancels pending page-view collection
 * here and on the fragment's pv handler once the container has lost focus and no click is in
 * progress.
 */
package com.alvilin.easyvideo.fragment;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alvilin.base.util.LogUtil;

class RecommendMessageHandler extends Handler {
    private static final String TAG = "VideoRecommendFragment";
    private static final int PV_COLLECT_MSG = 1;
    private static final int REMOVE_PV_COLLECT_MSG = 2;

    final VideoRecommendFragment fragment;

    RecommendMessageHandler(VideoRecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case PV_COLLECT_MSG:
                // arg1 and arg2 are the first and last item positions of the range.
                Log.v(TAG, "handle PV_COLLECT_MSG update collect record:" + msg.arg1 + ", " + msg.arg2);
                fragment.mOnItemFocusChangeListener.updateCollectRecord(msg.arg1, msg.arg2);
                break;

            case REMOVE_PV_COLLECT_MSG:
                // stop collecting pv events when no item keeps the focus
                removeMessages(REMOVE_PV_COLLECT_MSG);
                try {
                    // Acts only when focus has left the container and mForClick is false;
                    // otherwise pending collection is kept, and exceptions here are only logged.
                    if (!fragment.mContainer.hasFocus() && !fragment.mForClick) {
                        LogUtil.d(TAG, "on REMOVE_PV_COLLECT_MSG remove pv event");
                        removeMessages(PV_COLLECT_MSG);
                        // Code 1 is cleared on both handlers, so work still queued on the pv
                        // handler cannot later post a range back.
                        fragment.getPvHandler().removeMessages(PV_COLLECT_MSG);
                        fragment.mOnItemFocusChangeListener.removePvEvent();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

        }
    }
}
