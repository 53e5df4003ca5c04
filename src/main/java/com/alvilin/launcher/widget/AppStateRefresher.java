/*
 * Runnable that refreshes an AppView's status overlays from the view's current visibility state.
 * It reads and writes the view's package-visible fields directly and does nothing while delete
 * mode is on.
 */
package com.alvilin.launcher.widget;

import android.view.View;

class AppStateRefresher implements Runnable {
    final AppView appView;

    AppStateRefresher(AppView view) {
        appView = view;
    }

    @Override
    public void run() {
        if (appView.mIsDeleteMode) {
            return;
        }

        // A hidden label clears every overlay, including the state view, so the next check always
        // takes the else branch and shows the install tip.
        if (appView.mLabel.getVisibility() != View.VISIBLE) {
            appView.mStateView.setVisibility(View.GONE);
            appView.mDeleteView.setVisibility(View.GONE);

            appView.mCircleProgressBar.setVisibility(View.GONE);
            appView.mCircleProgressBar.setProgress(0);

            appView.mTextProgressView.setVisibility(View.GONE);
            appView.mTextProgressView.setText("");
        }

        // A visible state view gets a full progress ring and the not-installed text; otherwise
        // only the install tip is shown.
        if (appView.mStateView.getVisibility() == View.VISIBLE) {
            appView.mDeleteView.setVisibility(View.GONE);

            appView.mCircleProgressBar.setVisibility(View.VISIBLE);
            appView.mCircleProgressBar.setProgress(
                    appView.mCircleProgressBar.getMaxProgress());

            appView.mTextProgressView.setVisibility(View.VISIBLE);
            appView.mTextProgressView.setText(com.alvilin.launcher.R.string.app_not_installed);
        } else {
            appView.mInstallTipView.setVisibility(View.VISIBLE);
        }
    }
}
