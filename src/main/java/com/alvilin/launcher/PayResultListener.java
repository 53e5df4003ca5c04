/*
 * Sends QR pay events to the Controller. An activated VIP sends MSG_VIP_OPENED with no payload. A
 * completed program purchase sends MSG_CHARGED with the program id taken from the intent. A QR
 * failure shows the error view.
 */
package com.alvilin.launcher;

import com.alvilin.account.QrAccountListener;
import com.alvilin.launcher.controller.Controller;

/**
 * QR pay on VipWebViewActivity: an opened VIP goes to the charge listeners; paying for a program
 * also starts its playback and closes the screen.
 */
class PayResultListener implements QrAccountListener {
    final VipWebViewActivity activity;
    final boolean forProgram;

    PayResultListener(VipWebViewActivity activity, boolean forProgram) {
        this.activity = activity;
        this.forProgram = forProgram;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onQrCodeFailed() {
        activity.initErrorView();
    }

    @Override
    public void onLogin(boolean isVip) {
    }

    @Override
    public void onVipActivated() {
        Controller.getInstance().send(Controller.MSG_VIP_OPENED, null);
        // For a program purchase, the screen stays open after VIP activation and closes later in
        // onPlay.
        if (!forProgram) {
            activity.finish();
        }
    }

    @Override
    public void onPlay() {
        Controller.getInstance().send(Controller.MSG_CHARGED,
                activity.getIntent().getStringExtra("intent.extra.PROGRAM_ID"));
        activity.finish();
    }
}
