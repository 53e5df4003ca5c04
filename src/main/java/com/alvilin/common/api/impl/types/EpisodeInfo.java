/*
 * Holds one episode's identity, play URL, pricing and display fields, and is Serializable so it
 * travels with its program.
 */
package com.alvilin.common.api.impl.types;

import java.io.Serializable;

/**
 * One episode (or trailer) of a program.
 */
public class EpisodeInfo implements Serializable {
    public int seq;
    public String episodeId;
    public String name;
    public String title;
    public String url;
    /** 0 free, 1 paid, 2 VIP. */
    public int chargeType;
    public String posterUrl;
    public String imageUrl;
    public int markType;
    public String badgeText;
    public String badgeColor;
    public String episodeNumber;
    public String timeText;
    public int duration;

    public boolean isValid() {
        // A null or empty URL makes the episode invalid.
        return url != null && url.length() > 0;
    }

    public boolean needPay() {
        // Any non-zero type counts, so both 1 and 2 need payment, while only 2 is VIP.
        return chargeType != 0;
    }

    public boolean isVip() {
        return chargeType == 2;
    }
}
