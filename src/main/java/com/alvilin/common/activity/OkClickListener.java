/*
 * Click handler that closes the upgrade dialog if there is one, then starts the upgrade even when
 * no dialog was shown.
 */
package com.alvilin.common.activity;

import android.view.View;

/**
 * OK on the upgrade dialog: close it and start the upgrade.
 */
class OkClickListener implements View.OnClickListener {
    private final EntranceActivity activity;

    OkClickListener(EntranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mUpgradeDialog != null) {
            activity.mUpgradeDialog.dismiss();
        }
        activity.onStartUpgrade();
    }
}
