/*
 * Starts a user-info QR session: it sets state to USER_INFO, puts source and qrCodeType into
 * params, installs its own UserQrCallback as the scanner, then loads the "userInfo" background and
 * the first socket connection.
 */
package com.alvilin.launcher.metro;

import com.alvilin.account.QrAccountListener;

public class UserInfoController extends QrController {

	public UserInfoController(boolean debug, QrAccountListener listener) {
		super(debug, listener);
		callback = new UserQrCallback(this);
	}

	public void startUserInfo(String source) {
		state = STATE_USER_INFO;
		params.put("source", source);
		params.put("qrCodeType", "userInfo");
		setScanner(callback);
		loadBackground("userInfo");
	}

	QrCallback callback;
}
