/*
 * Checks that MetroUtils.launchAppInfo maps a tile whose action names a detail screen by package
 * and short class name onto ProgramInfoActivity, with category 3 in the intent extras.
 */
package com.alvilin.launcher.metro2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.alvilin.launcher.config.ItemContent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MetroUtilsTest {

    /** A tile naming an old detail screen by its short class name opens the detail screen in that screen's category. */
    @Test
    public void shortDetailClassNameOpensItsCategory() {
        Application app = RuntimeEnvironment.getApplication();
        ItemContent tile = new Gson().fromJson("{\"action\":\"com.alvilin.livevideo/VarietyInfoActivity\"}", ItemContent.class);
        MetroUtils.launchAppInfo(app, tile, null, null);
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the application's shadow.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.alvilin.easyvideo.ProgramInfoActivity", started.getComponent().getClassName());
        // The default 0 makes the check fail if the extra is missing.
        assertEquals(3, started.getIntExtra("intent.extra.CATEGORY_ID", 0));
    }
}
