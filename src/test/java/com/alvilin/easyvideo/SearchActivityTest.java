package com.alvilin.easyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alvilin.stubs.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
