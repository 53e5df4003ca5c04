/*
 * Forwards the socket.io connect_error event to connection.onConnectResult; the error details in
 * the arguments are dropped.
 */
package com.alvilin.launcher.metro;

import io.socket.emitter.Emitter;

/** socket.io {@code connect_error}: the connection to the host failed. */
class ConnectErrorListener implements Emitter.Listener {
    final SocketConnection connection;

    ConnectErrorListener(SocketConnection connection) {
        this.connection = connection;
    }

    @Override
    public void call(Object... args) {
        connection.onConnectResult();
    }
}
