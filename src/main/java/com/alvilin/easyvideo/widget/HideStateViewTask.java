/*
 * Does nothing unless the scroller is still at position 0 when the task runs; if it has moved away
 * by then, the state view is left as it was.
 */
package com.alvilin.easyvideo.widget;

/**
 * Posted while the scroller moves back to the top: the state view, hidden during the scroll, is
 * shown again once the scroll has settled there.
 */
class HideStateViewTask implements Runnable {
    final ProgramInfoScrollView scrollView;

    HideStateViewTask(ProgramInfoScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        if (scrollView.mCurrPosition == 0 && scrollView.mStateView != null) {
            scrollView.mStateView.setVisibility(android.view.View.VISIBLE);
        }
    }
}
