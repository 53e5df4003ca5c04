/*
 * Adds the "login" socket event to the scan controller's registration. register runs the base
 * registration, then attaches one LoginCallbackAdapter, created once and reused, when a client
 * exists; unregister detaches it. QrLoginCallback overrides onLoginResult, which the adapter
 * calls.
 */
package com.alvilin.launcher.metro;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

public class QrLoginListener extends QrScanController {

    private Emitter.Listener listener;

    @Override
    public void register() {
        super.register();

        if (listener == null) {
            listener = new LoginCallbackAdapter(this);
        }
        if (client != null) {
            client.on("login", listener);
        }
    }

    @Override
    public void unregister() {
        super.unregister();

        if (client != null && listener != null) {
            client.off("login", listener);
        }
    }

    public void onLoginResult(JSONObject result) {
        throw null;
    }

}
