package com.alvilin.launcher.metro;

import org.json.JSONObject;

class UserQrCallback extends QrCallback {

	private final UserInfoController owner;
	
	UserQrCallback(UserInfoController userinfocontroller) {
		super();
		owner = userinfocontroller;
	}
	
	public void onConnect(JSONObject jsonobject) {
		owner.sendMessage(1, jsonobject);
	}

	public void onLoginResult(JSONObject jsonobject) {
		owner.sendMessage(5, jsonobject);
	}

	public void onVipOpened(JSONObject jsonobject) {
		owner.sendMessage(7, jsonobject);
	}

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

	public void onConnectResult() {
		owner.sendMessage(0, null);
	}

	public void onScan(String s) {
		owner.sendMessage(2, s);
	}	
}
