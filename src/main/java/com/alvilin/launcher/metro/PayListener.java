/*
 * Listener for the "pay" event: any non-empty argument list counts as a successful payment and is
 * passed on to the callback.
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

class PayListener implements Emitter.Listener {
	final QrCallback callback;
    PayListener(QrCallback qrCallback) {
        callback = qrCallback;
    }

    @Override
    public void call(Object... objects) {
    	if (!callback.hasNoArgs(objects)) {
    		callback.onPaySuccess();
    	}
    }
}
