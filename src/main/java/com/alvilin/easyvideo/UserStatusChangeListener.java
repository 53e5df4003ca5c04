/*
 * Account listener for the record screen: both a login-state change and a VIP change call
 * activity.refreshUserInfo, whatever their arguments.
 */
package com.alvilin.easyvideo;

import com.alvilin.account.AccountListener;
import com.alvilin.account.VipInfo;

/**
 * Sign-in and VIP changes refresh the user card of the record screen.
 */
class UserStatusChangeListener implements AccountListener {
    final MyFavorActivity activity;

    UserStatusChangeListener(MyFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoginStateChange(boolean isLogin, int code) {
        activity.refreshUserInfo();
    }

    @Override
    public void onVipStateChange(VipInfo vipInfo) {
        activity.refreshUserInfo();
    }
}
