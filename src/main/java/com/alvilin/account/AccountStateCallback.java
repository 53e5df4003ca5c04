/*
 * Maps both AccountListener events onto one onLoginChanged hook; onError and onFinish are left to
 * subclasses and never called from here.
 */
package com.alvilin.account;

/**
 * Hears the account centre's login state: a login or logout, a VIP change (as a login change), a
 * login panel that could not be shown (onError) and a panel that is ready (onFinish).
 */
public abstract class AccountStateCallback implements AccountListener {
    public abstract void onLoginChanged(boolean isLogin);

    public abstract void onError();

    public abstract void onFinish();

    @Override
    public void onLoginStateChange(boolean isLogin, int code) {
        onLoginChanged(isLogin);
    }

    @Override
    public void onVipStateChange(VipInfo vipInfo) {
        // Reports the login state read at the moment of the VIP change.
        onLoginChanged(AccountManager.isLoggedIn());
    }
}
