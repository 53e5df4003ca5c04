/*
 * Handles only MSG_CHECK_TOP_SCROLL, on the looper of the thread that created it, and reads
 * mCurrPosition, the scroll offset and mStateView directly from the scroller it was given.
 */
package com.alvilin.easyvideo.widget;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The top check of the detail scroller: at the top position a scroller that moved away from the
 * top goes back to it; scrolled to the top, the state view shows.
 */
class CheckTopScrollCallback extends Handler {
    static final int MSG_CHECK_TOP_SCROLL = 1;
    final ProgramInfoScrollView scrollView;

    CheckTopScrollCallback(ProgramInfoScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_CHECK_TOP_SCROLL || scrollView.mCurrPosition != 0) {
            return;
        }
        // One message either starts a scroll back or shows the state view, never both; a scroller
        // already at offset 0 shows the view at once.
        if (scrollView.getScrollY() != 0) {
            scrollView.smoothScrollTo(0, 0);
        } else if (scrollView.mStateView != null) {
            scrollView.mStateView.setVisibility(View.VISIBLE);
        }
    }
}
