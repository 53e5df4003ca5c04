/*
 * Click handler of QQAccountBar that chooses between purchase and login from mIsRenewState and the
 * login state.
 */
package com.alvilin.launcher.widget;

import android.view.View;

import com.alvilin.account.AccountManager;
import com.alvilin.launcher.VipWebViewActivity;

/**
 * Click on the account bar: in the renew state it opens the VIP purchase, otherwise the login
 * (account) page.
 */
class QQAccountClickListener implements View.OnClickListener {
    final QQAccountBar accountBar;

    QQAccountClickListener(QQAccountBar accountBar) {
        this.accountBar = accountBar;
    }

    @Override
    public void onClick(View v) {
        // Renew state alone is not enough: a logged-out user in renew state gets the login page
        // instead of the purchase.
        if (accountBar.mIsRenewState && AccountManager.isLoggedIn()) {
            VipWebViewActivity.intentPay(accountBar.getContext(), "QQAccountBar");
        } else {
            AccountManager.startLogin(accountBar.getContext(), "QQAccountBar");
        }
    }
}
