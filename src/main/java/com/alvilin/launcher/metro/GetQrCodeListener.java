/*
 * Passes the getQrCode payload to controller.onConnect, or null when the event has no arguments; a
 * first argument other than a JSONObject throws ClassCastException.
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

/** Server event {@code getQrCode}: {"qrCode": "..."}. */
class GetQrCodeListener implements Emitter.Listener {
    final QrScanController controller;

    GetQrCodeListener(QrScanController controller) {
        this.controller = controller;
    }

    @Override
    public void call(Object... args) {
        controller.onConnect(controller.hasNoArgs(args) ? null : (JSONObject) args[0]);
    }
}
