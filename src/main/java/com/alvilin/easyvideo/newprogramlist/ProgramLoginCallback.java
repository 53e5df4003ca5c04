/*
 * Keeps ProgramReplaceActivity's VIP button in step with the account: both login and VIP changes
 * refresh it. A login change is also passed to AccountUtil with the activity's context and name.
 */
package com.alvilin.easyvideo.newprogramlist;

import com.alvilin.account.AccountListener;
import com.alvilin.account.AccountUtil;
import com.alvilin.account.VipInfo;

class ProgramLoginCallback implements AccountListener {
    final ProgramReplaceActivity activity;

    ProgramLoginCallback(ProgramReplaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginStateChange(boolean isLogin, int code) {
        activity.setVipButtonInfo();
        AccountUtil.handleLoginStateChange(activity.mContext, isLogin, code, "ProgramReplaceActivity");
    }

    @Override
    public void onVipStateChange(VipInfo vipInfo) {
        activity.setVipButtonInfo();
    }
}
