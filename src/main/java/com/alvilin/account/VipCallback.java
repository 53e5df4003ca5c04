/*
 * Callback interface carrying a single int state back from the VIP check.
 */
package com.alvilin.account;

/** Answer of {@link AccountManager#requestPay()}: state 1 = the user is VIP. */
public interface VipCallback {
    void onVipStateChecked(int state);
}
