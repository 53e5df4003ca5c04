/*
 * Watches touches on the program-info scroller; when a gesture ends by lifting or cancelling, it
 * posts the top-check message to that scroller's handler.
 */
package com.alvilin.easyvideo.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * When a touch scroll of the detail scroller ends, queues its top check. The touch itself is left
 * to the ScrollView.
 */
class ScrollTouchListener implements View.OnTouchListener {
    final ProgramInfoScrollView scrollView;

    ScrollTouchListener(ProgramInfoScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            scrollView.mHandler.sendEmptyMessage(CheckTopScrollCallback.MSG_CHECK_TOP_SCROLL);
        }
        // Returning false leaves the event unconsumed, so the scroll view still handles the touch
        // itself.
        return false;
    }
}
