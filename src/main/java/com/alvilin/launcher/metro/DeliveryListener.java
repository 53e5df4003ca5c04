/*
 * Hands the delivery event's user JSON to callback.onVipOpened. An event without arguments is
 * ignored, and a first argument that is not a JSONObject throws ClassCastException.
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

import org.json.JSONObject;

/** Server event {@code delivery}: the VIP membership was opened; the argument is the user JSON. */
class DeliveryListener implements Emitter.Listener {
    final QrCallback callback;

    DeliveryListener(QrCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call(Object... args) {
        if (!callback.hasNoArgs(args)) {
            callback.onVipOpened((JSONObject) args[0]);
        }
    }
}
