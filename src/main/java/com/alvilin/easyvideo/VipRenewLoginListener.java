/*
 * Account state callback for the VIP renew screen. On success it refreshes user info, returns
 * result code 1 with payState set to true to the caller, and finishes. On error it shows the error
 * view.
 */
package com.alvilin.easyvideo;

import android.content.Intent;

import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountStateCallback;

class VipRenewLoginListener extends AccountStateCallback {
    final VipRenewActivity activity;

    VipRenewLoginListener(VipRenewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        AccountManager.refreshUserInfo();
        Intent intent = new Intent();
        intent.putExtra("payState", true);
        this.activity.setResult(1, intent);
        this.activity.finish();
    }

    @Override
    public void onError() {
        this.activity.initErrorView();
    }
}
