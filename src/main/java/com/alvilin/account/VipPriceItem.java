/*
 * Data holder whose private price, set by Gson reflection, is exposed read-only through getPrice.
 */
package com.alvilin.account;

/** One entry of the online param {@code vip_price_config} (JSON read with Gson). */
public class VipPriceItem {
    private String price;

    public String getPrice() {
        return price;
    }
}
