/*
 * Adds "pay" and "delivery" events to the login listener's socket wiring. Each listener is created
 * once and then reused, so off() in unregister detaches the same instance that register attached.
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

public class QrCallback extends QrLoginListener {

	@Override
	public void register() {
		// Base events are registered before pay and delivery; without a client, neither extra
		// event is attached.
		super.register();
		if (client != null){
			if(payListener == null){
				payListener = new PayListener(this);
			}
			client.on("pay", payListener);
		}
		if (client != null){
			if(deliveryListener == null){
				deliveryListener = new DeliveryListener(this);
			}
			client.on("delivery", deliveryListener);
		}
	}

	@Override
	public void unregister() {
		super.unregister();
		if (client != null && payListener != null) {
			client.off("pay", payListener);
		}
		if (client != null && deliveryListener != null) {
			client.off("delivery", deliveryListener);
		}
	}

	public void onVipOpened(JSONObject jsonobject) {
		throw null;
	}

	public void onPaySuccess() {
		throw null;
	}

	private Emitter.Listener payListener;
	private Emitter.Listener deliveryListener;
}
