package com.alvilin.launcher.metro;

import a.b.a.a.a_2;

import java.util.UUID;

import org.json.JSONObject;

public class QrScanController extends SocketConnection {

	public void register() {
		if (client != null){
			if(connectionListener == null){
				connectionListener = new ConnectionListener(this);
			}
			a_2.a_3 connectionListener1 = connectionListener;
			a_2 eventemitter = client;
			if (eventemitter != null) {
				eventemitter.b("connection", connectionListener1);
			}
		}
		if (client != null){
			if(getQrCodeListener == null){
				getQrCodeListener = new GetQrCodeListener(this);
			}
			a_2.a_3 getQrCodeListener1 = getQrCodeListener;
			a_2 eventemitter2 = client;
			if (eventemitter2 != null) {
				eventemitter2.b("getQrCode", getQrCodeListener1);
			}
		}
		
		if (client != null){
			if(scanListener == null){
				scanListener = new ScanListener(this);
			}
			a_2.a_3 scanListener1 = scanListener;
			a_2 eventemitter3 = client;
			if (eventemitter3 != null) {
				eventemitter3.b("scan", scanListener1);
			}
		}
		if (client != null){
			if(helloListener == null){
				helloListener = new HelloListener(this);
			}
			a_2.a_3 helloListener1 = helloListener;
			a_2 eventemitter4 = client;
			if (eventemitter4 != null) {
				eventemitter4.b("hello", helloListener1);
			}
		}
		
		super.register();
	}
	
	public void unregister() {
		a_2.a_3 connectionListener1 = connectionListener;
		a_2 eventemitter1 = client;
		if (eventemitter1 != null && connectionListener1 != null) {
			eventemitter1.a("connection", connectionListener1);
		}
		a_2.a_3 getQrCodeListener1 = getQrCodeListener;
		a_2 eventemitter2 = client;
		if (eventemitter2 != null && getQrCodeListener1 != null) {
			eventemitter2.a("getQrCode", getQrCodeListener1);
		}
		a_2.a_3 scanListener1 = scanListener;
		a_2 eventemitter3 = client;
		if (eventemitter3 != null && scanListener1 != null) {
			eventemitter3.a("scan", scanListener1);
		}
		a_2.a_3 helloListener1 = helloListener;
		a_2 eventemitter4 = client;
		if (eventemitter4 != null && helloListener1 != null) {
			eventemitter4.a("hello", helloListener1);
		}
		super.unregister();
	}

	public void onConnect(JSONObject jsonobject) {
		throw null;
	}

	public void onScan(String s) {
		throw null;
	}

	public void sendHello() {
		String s = UUID.randomUUID().toString();

		if (client != null) {
			client.a("hello", s);
		}
	}

	protected void emit(String s, String s1) {
		if (client == null) {
			return;
		} else {
			client.a(s, s1);
			return;
		}
	}

	public void onConnectResult() {
		throw null;
	}

	public void onConnectFailed() {
		throw null;
	}

	public void onHelloError() {
		throw null;
	}

	private a_2.a_3 connectionListener;
	private a_2.a_3 getQrCodeListener;
	private a_2.a_3 scanListener;
	private a_2.a_3 helloListener;
	
}
