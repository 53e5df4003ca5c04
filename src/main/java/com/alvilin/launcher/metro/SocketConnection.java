/*
 * Base Socket.IO wrapper. connect builds a client with a 10 s timeout, registers listeners and
 * then connects, so handlers are in place before any event can fire. If building the client
 * throws, onConnectResult is reported.
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;
import io.socket.client.Socket;
import io.socket.client.IO;

public class SocketConnection {

	public void unregister() {
		if (client == null) {
			return;
		}
		if (errorListener != null) {
			client.off("connect_error", errorListener);
		}
	}

	public void connect(String url) {
		try {
			client = IO.socket(url);
			client.io().timeout(10000L);
			failCount = 0;
		} catch (Exception exception) {
			onConnectResult();
		}
		register();
		if (client != null) {
			client.connect();
		}
	}

	/**
	 * True for a null or empty argument array; listeners use it to tell empty events from events
	 * that carry a payload.
	 */
	protected boolean hasNoArgs(Object... args) {
		if (args == null || args.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The connect_error listener is created once and reused, so unregister detaches the same
	 * instance.
	 */
	public void register() {
		if (client == null) {
			return;
		}
		
		if(errorListener == null){
			errorListener = new ConnectErrorListener(this);
		}
		client.on("connect_error", errorListener);
	}

	public void onConnectResult() {
		throw null;
	}

	public Socket client;
	int failCount = 0;
	private Emitter.Listener errorListener;
}
