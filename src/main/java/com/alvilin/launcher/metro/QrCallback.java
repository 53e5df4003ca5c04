package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

public class QrCallback extends QrLoginListener {

	@Override
	public void register() {
		super.register();
		if (client != null){
			if(payListener == null){
				payListener = new PayListener(this);
			}
			Emitter.Listener payListener1 = payListener;
			Emitter eventemitter1 = client;
			if (eventemitter1 != null) {
				eventemitter1.on("pay", payListener1);
			}
		}
		if (client != null){
			if(deliveryListener == null){
				deliveryListener = new DeliveryListener(this);
			}
			Emitter.Listener deliveryListener1 = deliveryListener;
			Emitter eventemitter1 = client;
			if (eventemitter1 != null) {
				eventemitter1.on("delivery", deliveryListener1);
			}
		}
	}

	@Override
	public void unregister() {
		super.unregister();
		Emitter.Listener payListener1 = payListener;
		Emitter eventemitter1 = client;
		if (eventemitter1 != null && payListener1 != null) {
			eventemitter1.off("pay", payListener1);
		}
		Emitter.Listener deliveryListener1 = deliveryListener;
		Emitter eventemitter2 = client;
		if (eventemitter2 != null && deliveryListener1 != null) {
			eventemitter2.off("delivery", deliveryListener1);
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
