/*
 * Passes the socket "login" event on to its owner: unless owner.hasNoArgs rejects the arguments,
 * the first one is cast to JSONObject and handed to onLoginResult.
 */
package com.alvilin.launcher.metro;

import org.json.JSONObject;

import io.socket.emitter.Emitter;

class LoginCallbackAdapter implements Emitter.Listener {
    final QrLoginListener owner;

    LoginCallbackAdapter(QrLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object... args) {
        if (owner.hasNoArgs(args)) {
            return;
        }
        owner.onLoginResult((JSONObject) args[0]);
    }

}
