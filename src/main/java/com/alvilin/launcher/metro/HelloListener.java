package com.alvilin.launcher.metro;

import a.b.a.a.a_2;

class HelloListener implements a_2.a_3 {
	final QrScanController controller;
    HelloListener(QrScanController qrScanController) {
        controller = qrScanController;
    }

    @Override
    public void a(Object... aobj) {
        if (!controller.hasNoArgs(aobj)) {
            controller.onHelloError();
        }
    }
}
