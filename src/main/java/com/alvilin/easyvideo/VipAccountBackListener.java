/*
 * Click handler that closes the VIP account activity by finishing it.
 */
package com.alvilin.easyvideo;

import android.view.View;

class VipAccountBackListener implements View.OnClickListener {
    final VipAccountActivity activity;

    VipAccountBackListener(VipAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
