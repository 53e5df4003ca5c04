/*
 * Opens a home tile's content and compares two contents by delegating to MetroUtils, which decides
 * how launches and equality work.
 */
package com.alvilin.launcher.startup;

import android.content.Context;

import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.metro2.MetroUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * Opens what a home tile points at.
 */
public class ContentUtil {

    /**
     * Starts the tile's target as MetroUtils.launchAppInfo does; the click statistics travel along
     * as the parent events when they can be put into an intent.
     */
    public static void startContent(Context context, ItemContent content, Map<String, String> extras, Object statData) {
        // Statistics that are not Serializable, null included, are replaced by null, so the tile
        // still opens, just without them.
        MetroUtils.launchAppInfo(context, content, extras, statData instanceof Serializable ? (Serializable) statData : null);
    }

    public static boolean isSameContent(ItemContent a, ItemContent b) {
        return MetroUtils.objectEquals(a, b);
    }
}
