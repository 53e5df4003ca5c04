/*
 * Registered through AccountManager.addListener; on logout, code carries one of its LOGOUT_
 * constants.
 */
package com.alvilin.account;

/** Hears login and VIP changes of the account; called on the main thread. */
public interface AccountListener {
    void onLoginStateChange(boolean isLogin, int code);

    void onVipStateChange(VipInfo vipInfo);
}
