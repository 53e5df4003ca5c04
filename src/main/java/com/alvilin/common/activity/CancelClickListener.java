/*
 * Click handler that closes the entry activity's upgrade dialog, if there is one, and does nothing
 * else.
 */
package com.alvilin.common.activity;

import android.view.View;

/**
 * "Remind me next time" on the upgrade dialog: close it.
 */
class CancelClickListener implements View.OnClickListener {
    private final EntranceActivity activity;

    CancelClickListener(EntranceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null dialog makes the click do nothing.
        if (activity.mUpgradeDialog != null) {
            activity.mUpgradeDialog.dismiss();
        }
    }
}
