package com.alvilin.launcher.metro;

import org.json.JSONObject;

import a.b.a.a.a_2;

public class QrLoginListener extends QrScanController {

    private a_2.a_3 listener;

    @Override
    public void register() {
        super.register();

        a_2.a_3 lis = listener;
        // The adapter is created once and reused, so unregister removes the same instance that
        // register added.
        if (lis == null) {
            listener = new LoginCallbackAdapter(this);
        }
        a_2 emitter = this.emitter;
        if (emitter != null) {
            emitter.b("login", listener);
        }
    }

    @Override
    public void unregister() {
        super.unregister();

        a_2.a_3 lis = this.listener;
        a_2 emitter = this.emitter;
        // Nothing is removed if there is no emitter or register never created the adapter.
        if (emitter != null && lis != null) {
            emitter.a("login", lis);
        }
    }

    public void onLoginResult(JSONObject result) {
        throw null;
    }

}
