/*
 * Turns scanner socket events into the owning controller's handler codes, so all view work runs on
 * the main thread.
 */
package com.alvilin.launcher.metro;

import org.json.JSONObject;

class UserQrCallback extends QrCallback {

	private final UserInfoController owner;
	
	UserQrCallback(UserInfoController controller) {
		super();
		owner = controller;
	}
	
	public void onConnect(JSONObject json) {
		owner.sendMessage(1, json);
	}

	public void onLoginResult(JSONObject json) {
		owner.sendMessage(5, json);
	}

	public void onVipOpened(JSONObject json) {
		owner.sendMessage(7, json);
	}

	/**
	 * Reached when the connection event carries arguments. It posts code 3, which the handler
	 * reports as connected, and then asks the server for a QR code with the buildParams payload.
	 */
	public void onConnectFailed() {
		owner.sendMessage(3, null);
		if (owner.callback != null) {
			owner.callback.emit("getQrCode", owner.buildParams());
		}
	}

	public void onHelloError() {
		owner.sendMessage(10, null);
	}

	public void onPaySuccess() {
		owner.sendMessage(6, null);
	}

	/**
	 * Reached on an empty connection event or when building the client fails; code 0 ends the
	 * session with an error.
	 */
	public void onConnectResult() {
		owner.sendMessage(0, null);
	}

	public void onScan(String state) {
		owner.sendMessage(2, state);
	}	
}
