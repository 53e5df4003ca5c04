package com.alvilin.launcher.metro;

import a.b.a.a.a_2;
import a.b.a.d.a.G;
import a.b.a.d.a.b_2;

// Referenced classes of package com.alvilin.launcher.metro:
//            ConnectErrorListener

public class SocketConnection {

	public void unregister() {
		if (client == null) {
			return;
		}
		a_2.a_3 eventlistener = errorListener;
		a_2 eventemitter;
		
		eventemitter = client;
		if (eventemitter != null && eventlistener != null) {
			eventemitter.a("connect_error", eventlistener);
		}
	}

	public void connect(String s) {
		try {
			client = b_2.a(s);
			client.f().a(10000L);
			failCount = 0;
		} catch (Exception exception) {
			onConnectResult();
		}
		register();
		if (client != null) {
			client.d();
		}
	}

	protected boolean hasNoArgs(Object... aobj) {
		if (aobj == null || aobj.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	public void register() {
		if (client == null) {
			return;
		}
		
		if(errorListener == null){
			errorListener = new ConnectErrorListener(this);
		}
		a_2.a_3 eventlistener = errorListener;
		a_2 eventemitter = client;
		if (eventemitter != null) {
			eventemitter.b("connect_error", eventlistener);
		}
	}

	public void onConnectResult() {
		throw null;
	}

	public G client;
	int failCount = 0;
	private a_2.a_3 errorListener;
}
