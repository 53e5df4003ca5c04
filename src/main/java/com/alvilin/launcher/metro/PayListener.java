package com.alvilin.launcher.metro;

import a.b.a.a.a_2;

class PayListener implements a_2.a_3 {
	final QrCallback callback;
    PayListener(QrCallback qrCallback) {
        callback = qrCallback;
    }

    @Override
    public void a(Object... objects) {
    	if (!callback.hasNoArgs(objects)) {
    		callback.onPaySuccess();
    	}
    }
}
