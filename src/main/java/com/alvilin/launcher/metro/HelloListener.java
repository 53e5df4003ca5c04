/*
 * Listener for the "hello" event: it does nothing when the event has no arguments and reports
 * onHelloError to the controller when it has some.
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

class HelloListener implements Emitter.Listener {
	final QrScanController controller;
    HelloListener(QrScanController qrScanController) {
        controller = qrScanController;
    }

    @Override
    public void call(Object... args) {
        if (!controller.hasNoArgs(args)) {
            controller.onHelloError();
        }
    }
}
