/*
 * Picks the corner badge for the program info state view, then applies it. The choice depends on
 * whether the account is VIP for the program's vipType, on the program's pay and purchase state,
 * and on the current episode's pay and VIP flags. A value of -1 means no badge.
 */
package com.alvilin.easyvideo;

import com.alvilin.account.AccountManager;
import com.alvilin.common.api.impl.types.EpisodeInfo;

class ProgramInfoUpdateCornerRunnable implements Runnable {
    final ProgramInfoActivity activity;

    ProgramInfoUpdateCornerRunnable(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean isVip = AccountManager.isVip(this.activity.mProgram.vipType);
        // Starts from the first badge resource; each branch either keeps it, switches to the
        // second resource, or sets -1.
        int cornerRes = 2131231192;
        if (isVip) {
            // Example: for a VIP user on a free or purchased program, an episode that needs pay
            // gives the second resource, a VIP episode that needs no pay keeps the first, and any
            // other episode gives -1.
            if (!this.activity.mProgram.needPay() || this.activity.mProgram.isPurchased()) {
                if (this.activity.mVideoPlayFragment == null) {
                    cornerRes = -1;
                } else {
                    EpisodeInfo currentEpisode = this.activity.mVideoPlayFragment.getCurrentEpisode();
                    if (currentEpisode == null || !currentEpisode.needPay()) {
                        if (currentEpisode == null || !currentEpisode.isVip()) {
                            cornerRes = -1;
                        }
                    } else {
                        cornerRes = 2131231193;
                    }
                }
            } else {
                // For a VIP user, a paid program that has not been purchased always gives the
                // second resource, whatever the episode is.
                cornerRes = 2131231193;
            }
        } else if (this.activity.mVideoPlayFragment != null) {
            EpisodeInfo currentEpisode = this.activity.mVideoPlayFragment.getCurrentEpisode();
            if (currentEpisode == null || !currentEpisode.isVip()) {
                cornerRes = -1;
            }
        } else {
            cornerRes = -1;
        }
        this.activity.mStateView.setCornerRes(cornerRes);
    }
}
