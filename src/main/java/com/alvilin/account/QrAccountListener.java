/*
 * Each method marks one step of the session, from connection through login and activation to
 * playback.
 */
package com.alvilin.account;

/** Hears the steps of a QR login or pay session (launcher.metro QR controllers). */
public interface QrAccountListener {
    void onConnected();

    void onQrCodeFailed();

    void onLogin(boolean isVip);

    void onVipActivated();

    void onPlay();
}
