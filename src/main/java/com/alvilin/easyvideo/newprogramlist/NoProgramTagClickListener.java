/*
 * Handles taps on the no-program tag of ProgramReplaceActivity. If the activity reports renew
 * state it opens the user center; otherwise it opens login, tagged with the activity's name.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.view.View;

import com.alvilin.account.AccountManager;
import com.alvilin.datacenter.statistic.custom.HomePageStatistics;

import java.io.Serializable;

class NoProgramTagClickListener implements View.OnClickListener {
    final ProgramReplaceActivity activity;

    NoProgramTagClickListener(ProgramReplaceActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (activity.isRenewState()) {
            AccountManager.startUserCenter((Context) activity, (Serializable) null);
        } else {
            AccountManager.startLogin(activity, "ProgramReplaceActivity");
        }
        // The statistic is recorded in both branches, with the current VIP button info.
        HomePageStatistics.getInstance().statNoProgramTagClick(activity.getVipButtonInfo());
    }
}
