/*
 * Checks that ItemView picks the class of the tile's child view by the cell content's type string.
 * It builds one cell from JSON for each type.
 */
package com.alvilin.launcher.widget;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alvilin.launcher.config.Cell;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemViewTest {

    /** Tiles are drawn by their content type; the zone type gets the zone tile. */
    @Test
    public void tileViewFollowsContentType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(tile(activity, "zone") instanceof ZoneView);
        assertTrue(tile(activity, "recommend") instanceof RecommendView);
        assertTrue(tile(activity, "carousel") instanceof CarouselView);
        assertTrue(tile(activity, "user_info") instanceof UserInfoView);
        assertTrue(tile(activity, "program") instanceof InnerView);
    }

    private static View tile(Activity activity, String type) {
        // All tiles share the same location and texts, so only the type differs between the cases.
        Cell cell = new Gson().fromJson("{\"id\":\"c1\",\"location\":{\"x\":1,\"y\":1,\"w\":1,\"h\":1},"
                + "\"content\":{\"id\":\"i1\",\"type\":\"" + type + "\",\"label\":\"L\",\"title\":\"T\"}}", Cell.class);
        ItemView item = new ItemView(activity, null, cell, 0);
        // The tile is read as the first child of the ItemView's container view.
        return item.getView().getChildAt(0);
    }
}
