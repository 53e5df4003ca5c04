/*
 * Click handler for play on the program info screen that takes one of three paths: request
 * payment, replay a finished video, or switch the player to its full layout.
 */
package com.alvilin.easyvideo;

import android.view.View;

import com.alvilin.account.AccountManager;

class ProgramInfoPlayClickListener implements View.OnClickListener {
    final ProgramInfoActivity activity;

    ProgramInfoPlayClickListener(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (this.activity.shouldPayBeforeSetFullScreen()) {
            ProgramInfoActivity activity = this.activity;
            activity.mPayIndex = activity.mPayForEpisodeIndex;
            AccountManager.requestPay();
        } else if (this.activity.mVideoPlayFragment.isVideoFinished()) {
            this.activity.mStateView.hideCenterView();
            this.activity.mVideoPlayFragment.replay();
        } else {
            this.activity.setVideoLayout(true);
        }
    }
}
