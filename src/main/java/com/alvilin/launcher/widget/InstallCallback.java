/*
 * Refreshes an AppView when its app gets installed.
 */
package com.alvilin.launcher.widget;

import android.view.View;

import com.alvilin.launcher.startup.AppBindUtil;

/** When the tile's app gets installed: real icon, no "not installed" overlay. */
class InstallCallback implements AppBindUtil.InstallListener, Runnable {
    final AppView appView;

    InstallCallback(AppView appView) {
        this.appView = appView;
    }

    @Override
    public void onInstalled(String packageName) {
        // The refresh is posted to mUiHandler, so the view updates in run() happen on that
        // handler's thread and not on the caller's.
        appView.mUiHandler.post(this);
    }

    @Override
    public void run() {
        appView.refreshAppIcon();
        // In delete mode the selection state is left alone, so the delete state stays.
        if (!appView.isDeleteMode()) {
            appView.resetSelectState();
        }
        // The label's current visibility is passed back, so the label stays as it was.
        appView.showOrHideLabel(appView.mLabel.getVisibility() == View.VISIBLE);
    }
}
