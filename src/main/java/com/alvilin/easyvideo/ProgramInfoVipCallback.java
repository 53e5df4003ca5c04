/*
 * Turns a VIP state check result into a login call on the owning activity, passing its current pay
 * index; only state 1 counts as VIP.
 */
package com.alvilin.easyvideo;

import com.alvilin.account.VipCallback;
import com.alvilin.base.util.LogUtil;

class ProgramInfoVipCallback implements VipCallback {
	
	final ProgramInfoActivity activity;
	
	ProgramInfoVipCallback(ProgramInfoActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onVipStateChecked(int state) {
        boolean isVip = state == 1;
        LogUtil.d("ProgramInfoActivity", "Check user vip state.");
        activity.doLogin(activity.mPayIndex, isVip);
    }
}
