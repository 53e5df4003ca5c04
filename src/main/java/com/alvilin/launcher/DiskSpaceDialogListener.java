/*
 * Holds the activity and its dialog so that a button click can close the dialog.
 */
package com.alvilin.launcher;

import android.app.Dialog;
import android.view.View;

/**
 * OK on the disk-full tip closes it.
 */
class DiskSpaceDialogListener implements View.OnClickListener {
    private final MainActivity activity;
    private final Dialog dialog;

    DiskSpaceDialogListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog belongs to the activity, so it is dismissed only while the activity is not
        // finishing.
        if (!activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
