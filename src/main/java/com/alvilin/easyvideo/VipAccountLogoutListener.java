/*
 * Click handler that dismisses the logout dialog, finishes the VIP account activity and then logs
 * the account out.
 */
package com.alvilin.easyvideo;

import android.view.View;

import com.alvilin.account.AccountManager;
import com.alvilin.account.QQAccountHelper;

class VipAccountLogoutListener implements View.OnClickListener {
    final VipAccountActivity activity;

    VipAccountLogoutListener(VipAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            this.activity.mLogoutDialog.dismiss();
            this.activity.finish();
            // The user info listener is unregistered before logout, and an active QQ session is
            // logged out before the account logout. If any step throws, the exception is printed
            // and the remaining steps are skipped.
            AccountManager.unregisterUserInfoChangeListener(this.activity.mUserInfoChangeListener);
            if (QQAccountHelper.isQQLogin()) {
                this.activity.qqlogout();
            }
            AccountManager.logout(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
