/*
 * Turns QR-login socket events into numbered messages for QrLoginController.sendMessage: connect
 * 1, scan 2 with the QR data, connect failure 3, login result 5, connect result 9, hello error 10.
 * On connect failure it also emits "getQrCode" with buildParams through the controller's callback
 * field, which QrLoginController sets to this same object.
 */
package com.alvilin.launcher.metro;

import org.json.JSONObject;

class QrLoginCallback extends QrLoginListener {

    final QrLoginController controller;

    QrLoginCallback(QrLoginController controller) {
        this.controller = controller;
    }

    @Override
    public void onConnect(JSONObject result) {
        controller.sendMessage(1, result);
    }

    @Override
    public void onLoginResult(JSONObject result) {
        controller.sendMessage(5, result);
    }

    @Override
    public void onConnectFailed() {
        controller.sendMessage(3, null);
        if (controller.callback != null) {
            controller.callback.emit("getQrCode", controller.buildParams());
        }
    }

    @Override
    public void onHelloError() {
        controller.sendMessage(10, null);
    }

    @Override
    public void onConnectResult() {
        controller.sendMessage(9, null);
    }

    @Override
    public void onScan(String qrcodeData) {
        controller.sendMessage(2, qrcodeData);
    }
}
