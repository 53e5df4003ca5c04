/*
 * Receives a QR session's code and size, load errors, scan status and background picture URL.
 */
package com.alvilin.launcher.metro;

/** The screen part of a QR login/pay session. */
public interface QrView {
    void showQRCode(String qrCode, int size);

    void showQRCodeError();

    void showScanState(int resId);

    void showScanState(String state);

    void showBackground(String url);
}
