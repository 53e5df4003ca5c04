package com.alvilin.launcher.metro;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

public class QrLoginListener extends QrScanController {

    private Emitter.Listener listener;

    @Override
    public void register() {
        super.register();

        Emitter.Listener lis = listener;
        // The adapter is created once and reused, so unregister removes the same instance that
        // register added.
        if (lis == null) {
            listener = new LoginCallbackAdapter(this);
        }
        Emitter emitter = this.client;
        if (emitter != null) {
            emitter.on("login", listener);
        }
    }

    @Override
    public void unregister() {
        super.unregister();

        Emitter.Listener lis = this.listener;
        Emitter emitter = this.client;
        // Nothing is removed if there is no emitter or register never created the adapter.
        if (emitter != null && lis != null) {
            emitter.off("login", lis);
        }
    }

    public void onLoginResult(JSONObject result) {
        throw null;
    }

}
