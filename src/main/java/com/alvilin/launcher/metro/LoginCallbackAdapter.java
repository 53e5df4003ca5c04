package com.alvilin.launcher.metro;

import org.json.JSONObject;

import a.b.a.a.a_2;

class LoginCallbackAdapter implements a_2.a_3 {
    final QrLoginListener owner;

    LoginCallbackAdapter(QrLoginListener owner) {
        this.owner = owner;
    }

    @Override
    public void a(Object... args) {
        // Events without arguments are dropped. Otherwise the first argument must be a JSONObject,
        // or the cast throws.
        if (owner.hasNoArgs(args)) {
            return;
        }
        owner.onLoginResult((JSONObject) args[0]);
    }

}
