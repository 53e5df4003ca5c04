/*
 * Setting parser that stores a received value as the carousel's static image switch duration.
 */
package com.alvilin.launcher.widget;

import com.alvilin.base.setting.ParamParser;

final class ImageSwitchDurationParser extends ParamParser {

    ImageSwitchDurationParser(String key, boolean isCache) {
        super(key, isCache);
    }

    @Override
    public void parse(String value) {
        try {
            // A null or non-numeric value throws, the error is printed, and the previous duration
            // stays unchanged.
            CarouselView.CAROUSEL_IMAGE_SWITCH_DURATION = Integer.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
