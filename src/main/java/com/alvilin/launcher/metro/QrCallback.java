package com.alvilin.launcher.metro;

import a.b.a.a.a_2;

import org.json.JSONObject;

public class QrCallback extends QrLoginListener {

	@Override
	public void register() {
		super.register();
		if (client != null){
			if(payListener == null){
				payListener = new PayListener(this);
			}
			a_2.a_3 payListener1 = payListener;
			a_2 eventemitter1 = client;
			if (eventemitter1 != null) {
				eventemitter1.b("pay", payListener1);
			}
		}
		if (client != null){
			if(deliveryListener == null){
				deliveryListener = new DeliveryListener(this);
			}
			a_2.a_3 deliveryListener1 = deliveryListener;
			a_2 eventemitter1 = client;
			if (eventemitter1 != null) {
				eventemitter1.b("delivery", deliveryListener1);
			}
		}
	}

	@Override
	public void unregister() {
		super.unregister();
		a_2.a_3 payListener1 = payListener;
		a_2 eventemitter1 = client;
		if (eventemitter1 != null && payListener1 != null) {
			eventemitter1.a("pay", payListener1);
		}
		a_2.a_3 deliveryListener1 = deliveryListener;
		a_2 eventemitter2 = client;
		if (eventemitter2 != null && deliveryListener1 != null) {
			eventemitter2.a("delivery", deliveryListener1);
		}
	}

	public void onVipOpened(JSONObject jsonobject) {
		throw null;
	}

	public void onPaySuccess() {
		throw null;
	}

	private a_2.a_3 payListener;
	private a_2.a_3 deliveryListener;
}
