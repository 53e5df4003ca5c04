/*
 * Socket.IO listener for the "connection" event: an empty argument list goes to the controller's
 * onConnectResult, and any arguments go to onConnectFailed.
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

class ConnectionListener implements Emitter.Listener {
	final QrScanController controller;
    ConnectionListener(QrScanController qrScanController) {
        controller = qrScanController;
    }

    @Override
    public void call(Object... objects) {
        if (controller.hasNoArgs(objects)) {
            controller.onConnectResult();
        } else {
            controller.onConnectFailed();
        }
    }
}
