/*
 * Replays the focus animation and shadow update for PageLayout.mLastFocus. Any exception is
 * printed and swallowed, so running this from a posted message does not end the looper's thread.
 */
package com.alvilin.launcher.widget;

class PageFocusRunnable implements Runnable {
    final PageLayout pageLayout;

    PageFocusRunnable(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    @Override
    public void run() {
        try {
            pageLayout.playFocusAnim(pageLayout.mLastFocus, true);
            pageLayout.updateShadow(pageLayout.mLastFocus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
