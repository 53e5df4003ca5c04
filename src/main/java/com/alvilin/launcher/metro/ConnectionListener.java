package com.alvilin.launcher.metro;

import a.b.a.a.a_2;

class ConnectionListener implements a_2.a_3 {
	final QrScanController controller;
    ConnectionListener(QrScanController qrScanController) {
        controller = qrScanController;
    }

    @Override
    public void a(Object... objects) {
        if (controller.hasNoArgs(objects)) {
            controller.onConnectResult();
        } else {
            controller.onConnectFailed();
        }
    }
}
