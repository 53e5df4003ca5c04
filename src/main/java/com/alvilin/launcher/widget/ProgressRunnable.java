/*
 * Applies one download progress value to an AppView. It marks the view as downloading and switches
 * its state overlay to a ring and a percentage.
 */
package com.alvilin.launcher.widget;

import android.view.View;

/** Shows the download progress (0-100) of an app tile as ring and text. */
class ProgressRunnable implements Runnable {
    final AppView appView;
    final int progress;

    ProgressRunnable(AppView appView, int progress) {
        this.appView = appView;
        this.progress = progress;
    }

    @Override
    public void run() {
        // The flag is set even in delete mode, so the download is recorded while the overlay stays
        // untouched.
        appView.mIsDownloading = true;
        if (appView.isDeleteMode()) {
            return;
        }
        appView.mStateView.setVisibility(View.VISIBLE);
        appView.mDeleteView.setVisibility(View.GONE);
        appView.mInstallTipView.setVisibility(View.GONE);
        appView.mCircleProgressBar.setVisibility(View.VISIBLE);
        // The percentage is scaled to the ring's range, multiplying first to keep integer
        // precision. For example, 40 with a maximum of 360 gives 144.
        appView.mCircleProgressBar.setProgress(progress * appView.mCircleProgressBar.getMaxProgress() / 100);
        appView.mTextProgressView.setVisibility(View.VISIBLE);
        appView.mTextProgressView.setText(progress + "%");
    }
}
