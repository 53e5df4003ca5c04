/*
 * Starts a pay-type QR session. It copies the caller's parameters into the shared request map and
 * chooses VIP or login state. It then adds device identifiers, installs its scanner callback and
 * calls loadBackground, which opens the first socket connection and fetches the background.
 */
package com.alvilin.launcher.metro;

import com.alvilin.account.QrAccountListener;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.media.tencent.TencentMedia;
import com.alvilin.base.util.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class PayController extends QrController {
	/**
	 * Second copy of the caller's parameters, with any program_poster value moved to the source
	 * key; it is only filled when start receives non-null params.
	 */
	Map<String, String> params2;
	QrCallback qrCallback = new SessionLoginCallback(this);

	public PayController(boolean debug, QrAccountListener listener) {
		super(debug, listener);
	}

	public void start(String referer, Map<String, String> params) {
		if (params != null) {
			this.params2 = new HashMap<String, String>();
			this.state = STATE_VIP;
			for (String key : params.keySet()) {
				this.params.put(key, params.get(key));
				this.params2.put(key, params.get(key));
			}
			if (params2.containsKey("program_poster")) {
				params2.put("source", params2.get("program_poster"));
				params2.remove("program_poster");
			}
		} else {
			this.state = STATE_LOGIN;
		}
		// This runs after the copy loop, so referer always replaces any source value the caller
		// passed in params.
		this.params.put("source", referer);
		this.params.put("guid", TencentMedia.getGuid());
		this.params.put("deviceid", DeviceUtil.getDeviceId(ApplicationInfo
				.getContext()));
		this.params.put("qrCodeType", "pay");
		// The scanner must be set before loadBackground, because connectTo only opens a socket
		// when one has been set.
		this.setScanner(qrCallback);
		this.loadBackground("");
	}
}
