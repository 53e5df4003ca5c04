/*
 * Reads the current mode from the activity on every click and opens the screen for the opposite
 * switch, so the choice matches the state at the moment of the click.
 */
package com.alvilin.launcher;

import android.view.View;

/**
 * A click on the eye-protect bar opens the screen that switches the mode: the lock screen to turn
 * it off when it is on, the enable screen otherwise.
 */
class EyeProtectClickListener implements View.OnClickListener {
    private final MainActivity activity;

    EyeProtectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isEyeProtectOn()) {
            activity.showEyeProtectDisableUI();
        } else {
            activity.showEyeProtectEnableUI();
        }
    }
}
