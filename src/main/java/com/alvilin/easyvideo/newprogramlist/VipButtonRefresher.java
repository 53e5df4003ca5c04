/*
 * Refreshes ProgramReplaceActivity's VIP button: it sets the title from the activity, then picks a
 * notice from the account's VIP info.
 */
package com.alvilin.easyvideo.newprogramlist;

import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountUtil;
import com.alvilin.account.VipInfo;

class VipButtonRefresher implements Runnable {
    final ProgramReplaceActivity activity;

    VipButtonRefresher(ProgramReplaceActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        activity.mVipButton.setTitle(activity.getVipButtonInfo());
        VipInfo vipInfo = AccountManager.getVipInfo();
        if (vipInfo != null) {
            // Status 1 is the active case. expireTime is multiplied by 1000 to give milliseconds
            // for the day count and the date.
            if (vipInfo.status == 1) {
                int remainingDays = AccountUtil.getRemainingDays(vipInfo.expireTime * 1000L);
                // For example, 10 days left shows the formatted expiry date, while 3 days left
                // shows "3" as the remaining notice.
                if (remainingDays > 5) {
                    String string = activity.getResources().getString(2131624669, AccountUtil.formatDate(vipInfo.expireTime * 1000L));
                    activity.mVipButton.setNotice(string);
                } else {
                    activity.mVipButton.setRemainNotice(String.valueOf(remainingDays));
                }
            } else if (vipInfo.expireTime > 0L) {
                activity.mVipButton.setNotice(activity.getResources().getString(2131624670));
            } else {
                activity.mVipButton.setNotice(activity.getResources().getString(2131624665));
            }
        } else {
            activity.mVipButton.setNotice(activity.getResources().getString(2131624665));
        }
    }
}
