/*
 * Checks VipTagHelper.applyTag, which shows or hides a tag view based on a program's list of
 * integers and returns whether it showed the tag.
 */
package com.alvilin.easyvideo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgramCellsTest {

    @Test
    public void vipTagShowsOnlyForVipPrograms() {
        ImageView tag = new ImageView(RuntimeEnvironment.getApplication());
        assertTrue(VipTagHelper.applyTag(tag, Arrays.asList(0, 1)));
        assertEquals(View.VISIBLE, tag.getVisibility());
        // The same view, made visible by the first call, is reused, so this proves an empty list
        // hides a tag that was already shown.
        assertFalse(VipTagHelper.applyTag(tag, Collections.<Integer>emptyList()));
        assertEquals(View.GONE, tag.getVisibility());
    }
}
