/*
 * Splash settings: a default image URL and a list of weighted images. getImageUrls lists every
 * unexpired image followed by the default. getRandomImageUrl picks by weight among images that are
 * inside their time window and already cached on the device, and returns the default if none can
 * be picked.
 */
package com.alvilin.launcher.config;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Splash {
    @SerializedName("default")
    private String defaultImageUrl;
    @SerializedName("images")
    private List<SplashImage> images;

    /**
     * Image URLs come in list order and the default comes last. The default is added only if it is
     * non-empty, so the result can be an empty list.
     */
    public List<String> getImageUrls() {
        List<String> result = new ArrayList<String>();
        if (!CollectionUtil.isEmpty(images)) {
            for (SplashImage splashImage : images) {
                if (splashImage != null && splashImage.isNotExpired()) {
                    result.add(splashImage.getUrl());
                }
            }
        }

        if (!StringUtil.isEmpty(defaultImageUrl)) {
            result.add(defaultImageUrl);
        }

        return result;
    }

    public String getDefaultImageUrl() {
        return defaultImageUrl;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Splash [");
        sb.append("defImageUrl=").append(defaultImageUrl);
        sb.append(", images=").append(images);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Can return null when no image qualifies and defaultImageUrl is null.
     */
    public String getRandomImageUrl(Context context) {
        List<SplashImage> availableImages = new ArrayList<SplashImage>();
        if (!CollectionUtil.isEmpty(images)) {
            for (SplashImage image : images) {
                if (image != null && image.isWithinTimeWindow() && image.isCachedLocally(context)) {
                    availableImages.add(image);
                }
            }
        }

        if (!CollectionUtil.isEmpty(availableImages)) {
            Random random = new Random();
            // An image with weight 0 adds nothing to the total, so its range is empty and it is
            // never picked.
            int targetImageRange = 0;
            for (SplashImage image : availableImages) {
                targetImageRange += image.getWeight();
            }

            // no positive total weight: fall back to the default image
            if (targetImageRange > 0) {
                // Example: weights 3 and 1 give a total of 4. nextInt returns 0 to 3; the values
                // 0–2 fall in [0,3) and choose the first image, and 3 falls in [3,4) and chooses
                // the second, so the odds are 75% and 25%.
                int targetRandom = random.nextInt(targetImageRange);
                int currentRange = 0;
                for (SplashImage image : availableImages) {
                    int range = currentRange + image.getWeight();
                    if (targetRandom >= currentRange && targetRandom < range) {
                        return image.getUrl();
                    }

                    currentRange = range;
                }
            }
        }

        return defaultImageUrl;
    }
}
