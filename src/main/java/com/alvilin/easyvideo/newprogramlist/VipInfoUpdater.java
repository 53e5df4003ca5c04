/*
 * Updates the VIP button of a ProgramReplaceActivity from the account's VIP info: the title is
 * always refreshed, then one notice is picked from status and expiry time. It touches views, so it
 * must run on the main thread.
 */
package com.alvilin.easyvideo.newprogramlist;

import com.alvilin.account.AccountManager;
import com.alvilin.account.TimeUtil;
import com.alvilin.account.VipInfo;
import com.alvilin.easyvideo.R;

class VipInfoUpdater implements Runnable {
    final ProgramReplaceActivity activity;

    VipInfoUpdater(ProgramReplaceActivity programReplaceActivity) {
        activity = programReplaceActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        activity.mVipButton.setTitle(activity.getVipButtonInfo());
        VipInfo userInfo = AccountManager.getVipInfo();
        if (userInfo != null) {
            if (userInfo.status == 1) {
                // Multiplying by 1000L gives milliseconds in long arithmetic. More than 5 days
                // left shows the expiry date; 5 or fewer, e.g. 3, shows just that count.
                int remainingDays = TimeUtil.getRemainingDays(userInfo.expireTime * 1000L);
                if (remainingDays > 5) {
                    activity.mVipButton.setNotice(activity.getResources().getString(R.string.vip_expire_date, TimeUtil.formatExpireDate(userInfo.expireTime * 1000L)));
                    return;
                } else {
                    activity.mVipButton.setRemainNotice(String.valueOf(remainingDays));
                    return;
                }
            }
            // A status other than 1 with a positive expireTime gets the expired notice; no expiry
            // time gets the same invitation as missing info.
            if (userInfo.expireTime > 0L) {
                activity.mVipButton.setNotice(activity.getResources().getString(R.string.vip_expired));
            } else {
                activity.mVipButton.setNotice(activity.getResources().getString(R.string.become_a_vip_notice));
            }
        } else {
            activity.mVipButton.setNotice(activity.getResources().getString(R.string.become_a_vip_notice));
        }
    }
}
