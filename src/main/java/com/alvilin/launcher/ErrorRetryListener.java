/*
 * A retry click on the error view hides that view and runs the activity's job again.
 */
package com.alvilin.launcher;

import android.view.View;

/** Retry on VipWebViewActivity's error view: starts the login or pay job again. */
class ErrorRetryListener implements View.OnClickListener {
    final VipWebViewActivity activity;

    ErrorRetryListener(VipWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        view.setVisibility(View.GONE);
        // Reuses the starting intent, so the same login or pay request is made again.
        activity.doJobWhenSdkReady(activity.getIntent());
    }
}
