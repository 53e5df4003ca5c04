/*
 * Adds the QR events to the base socket wrapper. register attaches the connection, getQrCode, scan
 * and hello listeners before the base connect_error one, and unregister removes them the same way.
 * Each listener is created once and reused, so off() matches the instance given to on(). sendHello
 * and emit send only once connect has created a client. The callback methods are meant to be
 * overridden by subclasses that route events to a controller.
 */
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
			client.on("connection", connectionListener);
		}
		if (client != null){
			if(getQrCodeListener == null){
				getQrCodeListener = new GetQrCodeListener(this);
			}
			client.on("getQrCode", getQrCodeListener);
		}
		
		if (client != null){
			if(scanListener == null){
				scanListener = new ScanListener(this);
			}
			client.on("scan", scanListener);
		}
		if (client != null){
			if(helloListener == null){
				helloListener = new HelloListener(this);
			}
			client.on("hello", helloListener);
		}
		
		super.register();
	}
	
	public void unregister() {
		if (client != null && connectionListener != null) {
			client.off("connection", connectionListener);
		}
		if (client != null && getQrCodeListener != null) {
			client.off("getQrCode", getQrCodeListener);
		}
		if (client != null && scanListener != null) {
			client.off("scan", scanListener);
		}
		if (client != null && helloListener != null) {
			client.off("hello", helloListener);
		}
		super.unregister();
	}

	public void onConnect(JSONObject jsonobject) {
		throw null;
	}

	public void onScan(String s) {
		throw null;
	}

	/**
	 * A fresh UUID is sent with each hello.
	 */
	public void sendHello() {
		String s = UUID.randomUUID().toString();

		if (client != null) {
			client.emit("hello", s);
		}
	}

	/**
	 * Without a client this does nothing, so a getQrCode request made before connect is dropped.
	 */
	protected void emit(String event, String data) {
		if (client == null) {
			return;
		} else {
			client.emit(event, data);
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
