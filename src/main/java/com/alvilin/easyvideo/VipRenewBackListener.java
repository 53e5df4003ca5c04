/*
 * Click handler that closes the VIP renew activity by finishing it.
 */
package com.alvilin.easyvideo;

import android.view.View;

class VipRenewBackListener implements View.OnClickListener {
    final VipRenewActivity activity;

    VipRenewBackListener(VipRenewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
