/*
 * Account state callback for the VIP account screen. A login change refreshes the user login
 * controller. An error sets up the error view, and both an error and a finish stop the loading
 * view.
 */
package com.alvilin.easyvideo;

import com.alvilin.account.AccountStateCallback;

class VipAccountLoginListener extends AccountStateCallback {
    final VipAccountActivity activity;

    VipAccountLoginListener(VipAccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoginChanged(boolean isLogin) {
        this.activity.mUserLoginController.refresh();
    }

    @Override
    public void onError() {
        this.activity.initErrorView();
        this.activity.stopLoadingView();
    }

    @Override
    public void onFinish() {
        this.activity.stopLoadingView();
    }
}
