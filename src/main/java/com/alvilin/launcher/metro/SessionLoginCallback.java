/*
 * Turns QR session and payment socket events into numbered messages for PayController.sendMessage:
 * connect result 0, connect 1, scan 2, connect failure 3, login result 5, pay success 6, VIP
 * opened 7, hello error 10. On connect failure it also emits "getQrCode" with buildParams through
 * the controller's qrCallback when that is set.
 */
package com.alvilin.launcher.metro;

import android.os.RemoteException;

import com.alvilin.common.application.AlvilinApplication;

import org.json.JSONObject;

class SessionLoginCallback extends QrCallback {

    final PayController controller;

    SessionLoginCallback(PayController controller) {
        this.controller = controller;
    }

    @Override
    public void onConnect(JSONObject jsonObject) {
        controller.sendMessage(1, jsonObject);
    }

    @Override
    public void onLoginResult(JSONObject jsonObject) {
        controller.sendMessage(5, jsonObject);
    }

    @Override
    public void onVipOpened(JSONObject jsonObject) {
        controller.sendMessage(7, jsonObject);
    }

    @Override
    public void onConnectFailed() {
        controller.sendMessage(3, null);
        if (controller.qrCallback != null) {
            controller.qrCallback.emit("getQrCode", controller.buildParams());
        }
    }

    @Override
    public void onHelloError() {
        controller.sendMessage(10, null);
    }

    @Override
    public void onPaySuccess() {
        // Skipped when params2 is null. A RemoteException from the application's remote service is
        // only logged, and message 6 is sent in every case.
        if (controller.params2 != null) {
            try {
                AlvilinApplication.getRemoteService().onSessionEvent(controller.params2);
            } catch (RemoteException e){
                e.printStackTrace();
            }
        }
        controller.sendMessage(6, null);
    }

    @Override
    public void onConnectResult() {
        controller.sendMessage(0, null);
    }

    @Override
    public void onScan(String qrCode) {
        controller.sendMessage(2, qrCode);
    }
}
