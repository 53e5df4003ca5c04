/*
 * Connects the privacy dialog's three buttons to the home activity: detail starts a new activity,
 * confirm stores acceptance in the tog_pref preferences, and cancel finishes the activity.
 */
package com.alvilin.launcher;

import android.content.Intent;

import com.alvilin.launcher.privacy.PrivacyDetailActivity;
import com.alvilin.launcher.privacy.PrivacyDialog;

/**
 * The privacy consent choices of MainActivity: OK keeps the consent, Cancel leaves the home
 * screen, Detail opens the full privacy text.
 */
class DialogListener implements PrivacyDialog.DialogListener {
    private final MainActivity activity;

    DialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDetail() {
        activity.startActivity(new Intent(activity, PrivacyDetailActivity.class));
    }

    @Override
    public void onConfirm() {
        // Mode 0 is private. apply writes in the background, so the flag is stored without
        // blocking the UI.
        activity.getSharedPreferences("tog_pref", 0).edit().putBoolean("key_is_accept_privacy", true).apply();
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
