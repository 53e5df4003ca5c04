/*
 * Pushes the favor controller's current item into each page of MyFavorActivity through
 * refreshUserInfo; it does nothing until both the page list and the controller exist.
 */
package com.alvilin.easyvideo;

import com.alvilin.easyvideo.favor.MyFavorFragment;

/**
 * On the UI thread: hands every page the current account's user card.
 */
class RefreshUserInfoRunnable implements Runnable {
    final MyFavorActivity activity;

    RefreshUserInfoRunnable(MyFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mPageList == null || activity.mFavorDataController == null) {
            return;
        }
        for (MyFavorFragment fragment : activity.mPageList) {
            fragment.refreshUserInfo(activity.mFavorDataController.getCurrentItem());
        }
    }
}
