/*
 * Handles only two QR account events: a failed code shows the activity's error view, and any login
 * closes the screen whether or not the user is VIP. The other callbacks do nothing.
 */
package com.alvilin.launcher;

import com.alvilin.account.QrAccountListener;

/** QR login on VipWebViewActivity: the screen closes once the user is logged in. */
class LoginResultListener implements QrAccountListener {
    final VipWebViewActivity activity;

    LoginResultListener(VipWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onQrCodeFailed() {
        activity.initErrorView();
    }

    @Override
    public void onLogin(boolean isVip) {
        activity.finish();
    }

    @Override
    public void onVipActivated() {
    }

    @Override
    public void onPlay() {
    }
}
