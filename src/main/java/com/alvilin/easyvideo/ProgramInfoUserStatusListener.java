/*
 * Forwards account changes to ProgramInfoActivity.onVipStateHasChange. Login changes always pass
 * through. VIP changes pass only when the status differs from the last one seen.
 */
package com.alvilin.easyvideo;

import com.alvilin.account.AccountListener;
import com.alvilin.account.VipInfo;

/**
 * Passes a real change of the user's VIP state (or a login change) to the detail page, which then
 * unblocks play for a new VIP or offers try play. Refreshes that change nothing are dropped.
 */
class ProgramInfoUserStatusListener implements AccountListener {
    final ProgramInfoActivity activity;
    private int mLastStatus = -1;

    ProgramInfoUserStatusListener(ProgramInfoActivity activity) {
        this.activity = activity;
        VipInfo info = com.alvilin.account.AccountManager.getVipInfo();
        // The last status is seeded here, so a first VIP callback that repeats the current status
        // is dropped; missing VIP info counts as status 0.
        mLastStatus = info != null ? info.status : 0;
    }

    @Override
    public void onLoginStateChange(boolean isLogin, int code) {
        VipInfo info = com.alvilin.account.AccountManager.getVipInfo();
        mLastStatus = info != null ? info.status : 0;
        activity.onVipStateHasChange(info);
    }

    @Override
    public void onVipStateChange(VipInfo vipInfo) {
        int status = vipInfo != null ? vipInfo.status : 0;
        // For example, with a last status of 0, a callback with status 1 is forwarded and 1 is
        // stored; a second callback with 1 is dropped.
        if (status != mLastStatus) {
            mLastStatus = status;
            activity.onVipStateHasChange(vipInfo);
        }
    }
}
