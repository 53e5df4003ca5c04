/*
 * Gson type token that keeps the generic type ArrayList<AppItem>, so a JSON array can be
 * deserialized into that list.
 */
package com.alvilin.launcher.widget;

import com.google.gson.reflect.TypeToken;
import com.alvilin.launcher.config.AppItem;

import java.util.ArrayList;

class CarouselItemListType extends TypeToken<ArrayList<AppItem>> {
    CarouselItemListType(CarouselView carouselView) {
    }
}
