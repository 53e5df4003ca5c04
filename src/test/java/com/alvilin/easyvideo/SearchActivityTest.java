package com.alvilin.easyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvilin.brandzone.zoneplay.ZonePlayActivity;
import com.alvilin.stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Search asks the local content stand-in and shows the programs whose title holds the keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SearchActivityTest {
    @Test
    public void findsProgramsByKeyword() throws Exception {
        LocalServer.start();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.mKeywordView.setText("山河");
        for (int i = 0; i < 300 && a.mResultAdapter.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(a.mResultAdapter.getCount() > 0);
        for (int i = 0; i < a.mResultAdapter.getCount(); i++) {
            assertTrue(a.mResultAdapter.getItem(i).title.contains("山河"));
        }
        assertEquals("", a.mInfoView.getText().toString());
    }

    @Test
    public void aZoneProgramOpensItsZone() throws Exception {
        LocalServer.start();
        // As the program list's search entry opens it: the channel (综艺, 3) limits the search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("android.intent.extra.TITLE", "综艺").putExtra("android.intent.extra.UID", 3);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        a.mKeywordView.setText("快乐");
        for (int i = 0; i < 300 && a.mResultAdapter.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        a.mResultGrid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ZonePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("z1", next.getStringExtra("intent.extra.CATEGORY_ID"));
        assertEquals("p1004", next.getStringExtra("intent.extra.PROGRAM_ID"));
    }
}
