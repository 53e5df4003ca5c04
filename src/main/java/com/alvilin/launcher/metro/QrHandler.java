/*
 * Runs the controller's message codes on the main thread: it updates the QR view, notifies the
 * account listener and drives the hello retry loop. With a UserQrCallback scanner, codes 1, 2, 5,
 * 6 and 7 come from socket events and 3 comes from the connection event. Code 8 comes from the
 * background fetch, and code 0 ends the session with an error.
 */
package com.alvilin.launcher.metro;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvilin.launcher.R;

import org.json.JSONObject;

class QrHandler extends Handler {
	final QrController controller;
    QrHandler(QrController qrController, Looper looper) {
        super(looper);
        this.controller = qrController;
    }

    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            // Expects a JSONObject and shows its qrCode; a null obj shows the error view instead.
            case 1:
                if (message.obj != null) {

                    JSONObject jsonObject = (JSONObject) message.obj;

                    controller.view.showQRCode(controller.getQrCode(jsonObject),
                            462);
                } else {

                    controller.view.showQRCodeError();
                }
                break;

            case 2:

                controller.view.showScanState(R.string.saoma);
                controller.view.showScanState((String) message.obj);
                break;

            // On failure the listener is told, the retry chain is cancelled and the socket is
            // closed before the error view appears.
            case 0:

                if (controller.listener != null) {

                    controller.listener.onQrCodeFailed();
                }
                controller.resetRetry();
                controller.closeSocket();
                controller.view.showQRCodeError();
                break;

            case 3:

                if (controller.listener != null) {

                    controller.listener.onConnected();
                }
                break;

            // Follows a hello event that carried arguments; zeroing the counter keeps the retry
            // chain from running out.
            case 10:
                controller.retryCount = 0;
                break;

            // Sends a hello every 2000 ms. Counts 0 to 9 each send one, and at 10 the check fails
            // the session by posting 0, about 20 s after the chain started unless code 10 reset
            // it.
            case QrController.CONNECT_AGAIN:
                if (controller.retryCount > 9) {
                    controller.sendMessage(0, null);
                } else {
                    controller.retryCount++;
                    controller.socket.sendHello();
                    Message msg = controller.handler.obtainMessage(QrController.CONNECT_AGAIN, null);
                    controller.handler.sendMessageDelayed(msg, 2000L);
                }
                break;

            // Moves on to the next host.
            case 9:
            	controller.connectNext();
                break;

            case 5:
                controller.onLogin((JSONObject) message.obj);
                controller.view.showScanState("");
                break;

            case 6:
            	controller.view.showScanState("支付成功,\u6B63\u5728\u5F00\u901A\u4F1A\u5458");
                break;

            case 7:
            	controller.view.showScanState("开通超级影视VIP成功");
            	controller.onVipLogin((JSONObject) message.obj);
                break;

            case 8:
            	controller.view.showBackground((String) message.obj);
                break;
        }
    }
}
