package com.alvilin.common.entity.livevideo;

/**
 * A video card: title, image, VIP badge, and whether it can still be played.
 */
public class LiveVideoItem {
    public String title;
    public String imageUrl;
    public boolean badge;
    public boolean available = true;

    public boolean isAvailable() {
        return available;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean hasBadge() {
        return badge;
    }

    public String getTitle() {
        return title;
    }
}
