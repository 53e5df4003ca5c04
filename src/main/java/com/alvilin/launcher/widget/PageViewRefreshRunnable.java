/*
 * Applies pageView.mNextItems through setItems with mForceRefresh set, then clears mForceRefresh
 * and mNeedReplace and drops mNextItems.
 */
package com.alvilin.launcher.widget;

import com.alvilin.launcher.metro.MetroController;

class PageViewRefreshRunnable implements Runnable {
    final PageView pageView;

    PageViewRefreshRunnable(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void run() {
        pageView.mForceRefresh = true;
        // On any Throwable it resets MetroController and returns early, leaving mForceRefresh true
        // and mNeedReplace and mNextItems as they were.
        try {
            pageView.setItems(pageView.mNextItems);
        } catch (Throwable e) {
            MetroController.getInstance().reset();
            return;
        }
        pageView.mForceRefresh = false;
        pageView.mNeedReplace = false;
        pageView.mNextItems = null;
    }
}
