/*
 * Passes AppBindUtil's download events to AppView unchanged, progress to setDownloadProgress and
 * completion to onDownloadFinish. It switches no thread, so AppView gets them on the caller's
 * thread.
 */
package com.alvilin.launcher.widget;

import com.alvilin.launcher.startup.AppBindUtil;

/** Passes the download state of an app tile's package to its AppView. */
class DownloadCallback implements AppBindUtil.DownloadListener {
    final AppView appView;

    DownloadCallback(AppView appView) {
        this.appView = appView;
    }

    @Override
    public void onDownloadProgress(int progress) {
        appView.setDownloadProgress(progress);
    }

    @Override
    public void onDownloadFinish() {
        appView.onDownloadFinish();
    }
}
