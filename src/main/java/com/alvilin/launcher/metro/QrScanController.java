package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

import java.util.UUID;

import org.json.JSONObject;

public class QrScanController extends SocketConnection {

	public void register() {
		if (client != null){
			if(connectionListener == null){
				connectionListener = new ConnectionListener(this);
			}
			Emitter.Listener connectionListener1 = connectionListener;
			Emitter eventemitter = client;
			if (eventemitter != null) {
				eventemitter.on("connection", connectionListener1);
			}
		}
		if (client != null){
			if(getQrCodeListener == null){
				getQrCodeListener = new GetQrCodeListener(this);
			}
			Emitter.Listener getQrCodeListener1 = getQrCodeListener;
			Emitter eventemitter2 = client;
			if (eventemitter2 != null) {
				eventemitter2.on("getQrCode", getQrCodeListener1);
			}
		}
		
		if (client != null){
			if(scanListener == null){
				scanListener = new ScanListener(this);
			}
			Emitter.Listener scanListener1 = scanListener;
			Emitter eventemitter3 = client;
			if (eventemitter3 != null) {
				eventemitter3.on("scan", scanListener1);
			}
		}
		if (client != null){
			if(helloListener == null){
				helloListener = new HelloListener(this);
			}
			Emitter.Listener helloListener1 = helloListener;
			Emitter eventemitter4 = client;
			if (eventemitter4 != null) {
				eventemitter4.on("hello", helloListener1);
			}
		}
		
		super.register();
	}
	
	public void unregister() {
		Emitter.Listener connectionListener1 = connectionListener;
		Emitter eventemitter1 = client;
		if (eventemitter1 != null && connectionListener1 != null) {
			eventemitter1.off("connection", connectionListener1);
		}
		Emitter.Listener getQrCodeListener1 = getQrCodeListener;
		Emitter eventemitter2 = client;
		if (eventemitter2 != null && getQrCodeListener1 != null) {
			eventemitter2.off("getQrCode", getQrCodeListener1);
		}
		Emitter.Listener scanListener1 = scanListener;
		Emitter eventemitter3 = client;
		if (eventemitter3 != null && scanListener1 != null) {
			eventemitter3.off("scan", scanListener1);
		}
		Emitter.Listener helloListener1 = helloListener;
		Emitter eventemitter4 = client;
		if (eventemitter4 != null && helloListener1 != null) {
			eventemitter4.off("hello", helloListener1);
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
			client.emit("hello", s);
		}
	}

	protected void emit(String s, String s1) {
		if (client == null) {
			return;
		} else {
			client.emit(s, s1);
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

	private Emitter.Listener connectionListener;
	private Emitter.Listener getQrCodeListener;
	private Emitter.Listener scanListener;
	private Emitter.Listener helloListener;
	
}
