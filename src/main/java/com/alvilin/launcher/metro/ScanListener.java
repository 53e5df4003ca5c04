/*
 * Passes the scan status to controller.onScan as text: an empty string with no arguments,
 * otherwise String.valueOf of the first, so a null becomes "null".
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

/** Server event {@code scan}: the phone scanned the code; the argument is the status text. */
class ScanListener implements Emitter.Listener {
    final QrScanController controller;

    ScanListener(QrScanController controller) {
        this.controller = controller;
    }

    @Override
    public void call(Object... args) {
        controller.onScan(controller.hasNoArgs(args) ? "" : String.valueOf(args[0]));
    }
}
