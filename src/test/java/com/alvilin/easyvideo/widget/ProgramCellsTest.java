package com.alvilin.easyvideo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.easyvideo.R;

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
        assertFalse(VipTagHelper.applyTag(tag, Collections.<Integer>emptyList()));
        assertEquals(View.GONE, tag.getVisibility());
    }

    @Test
    public void gridCellHighlightsItsNameAndActionWhenSelected() {
        ProgramGridItem item = new ProgramGridItem(RuntimeEnvironment.getApplication());
        TextView name = new TextView(item.getContext());
        name.setId(R.id.text_view);
        TextView action = new TextView(item.getContext());
        action.setId(R.id.program_action);
        action.setText("播放");
        action.setVisibility(View.INVISIBLE);
        item.addView(name);
        item.addView(action);

        item.setSelected(true);
        assertEquals(0xffffffff, name.getCurrentTextColor());
        assertEquals(View.VISIBLE, action.getVisibility());
        item.setSelected(false);
        assertEquals(item.getResources().getColor(R.color.grid_item_text_color), name.getCurrentTextColor());
    }
}
