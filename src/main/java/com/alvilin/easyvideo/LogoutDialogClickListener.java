/*
 * Closes the account activity's logout dialog on click, which needs mLogoutDialog to be set before
 * any click.
 */
package com.alvilin.easyvideo;

import android.view.View;

class LogoutDialogClickListener implements View.OnClickListener {
    final VipAccountActivity activity;

    LogoutDialogClickListener(VipAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.mLogoutDialog.dismiss();
    }
}
