/*
 * Instances are kept in the controller's charge listener list through
 * AccountManager.addChargeListener.
 */
package com.alvilin.account;

/** Hears the outcome of {@link AccountManager#startCharge}. */
public interface PayListener {
    void onPlay();

    void onCancel();

    void onPayResult(boolean paid);
}
