/*
 * Tests the search screen and its actors list against the local server. Setting the keyword view's
 * text is all a test does: the search starts from the text change, and results arrive
 * asynchronously, so each test waits on the adapters. One test adds actors to the server's shared
 * JSON data and removes them again in a finally block. Another feeds the all-actors screen
 * directly through its intent, without the server.
 */
package com.alvilin.easyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvilin.brandzone.zoneplay.ZonePlayActivity;
import com.alvilin.common.api.impl.types.ActorSearchResult;
import com.alvilin.easyvideo.widget.ActorListItemView;
import com.alvilin.stubs.server.ContentStubs;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.testhost.Waits;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Search asks the local content stand-in and shows the programs whose title holds the keyword. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SearchActivityTest {
    @Test
    public void findsProgramsByKeyword() throws Exception {
        LocalServer.start();
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        a.mKeywordView.setText("山河");
        // The results come in off the main thread, so the count is awaited. Every result's title
        // must then hold the keyword, and the info line stays empty on success.
        Waits.until(() -> a.mResultAdapter.getCount() > 0);
        assertTrue(a.mResultAdapter.getCount() > 0);
        for (int i = 0; i < a.mResultAdapter.getCount(); i++) {
            assertTrue(a.mResultAdapter.getItem(i).title.contains("山河"));
        }
        assertEquals("", a.mInfoView.getText().toString());
    }

    /**
     * Six actors found (the test's own, added to the stand-in's data): five chips and "…" fit the
     * row; "…" lists all six, and the selected one's name can be read.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void actorChipsFitTheRowAndTheEllipsisListsAllActors() throws Exception {
        // The qualifiers give a 1920 by 1080 dp screen, so the chip row has a known, TV-sized
        // width to fit into.
        LocalServer.start();
        // The actors t1 to t6 go into the server's actor list and into the first program's cast.
        // Both arrays belong to the shared server data, so they are live for the screen's search.
        JSONArray actors = ContentStubs.data().getJSONArray("actors");
        JSONArray cast = ContentStubs.data().getJSONArray("programs").getJSONObject(0).getJSONArray("actors");
        for (int i = 1; i <= 6; i++) {
            actors.put(new JSONObject().put("id", "t" + i).put("name", "测试" + i).put("image", "/poster/t" + i));
            cast.put("t" + i);
        }
        try {
            SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
            a.mKeywordView.setText("测试");
            Waits.until(() -> a.mActorsView.getChildCount() > 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Six children: five actor chips and the "…" entry at index 5. The "…" entry must have
            // a width and end inside the row.
            assertEquals(6, a.mActorsView.getChildCount());
            View more = a.mActorsView.getChildAt(5);
            assertTrue(more.getWidth() > 0 && more.getRight() <= a.mActorsView.getWidth());
            more.performClick();
            Intent all = shadowOf(a).getNextStartedActivity();
            // Switching touch mode off before the list screen is built makes it start as on a TV
            // remote, where focus shows as selection.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV remote
            ActorsAllListActivity list = Robolectric.buildActivity(ActorsAllListActivity.class, all).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ViewGroup grid = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(6, list.mAdapter.getCount());
            assertTrue(grid.getChildAt(0) instanceof ActorListItemView);
            TextView name = grid.getChildAt(0).findViewById(R.id.actor_title);
            assertEquals("测试1", name.getText().toString());
            // the remote's selection: the selected actor's name reads on its cell's selected look
            assertTrue(grid.requestFocus());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertTrue(name.isSelected());
            int band = ((GradientDrawable) name.getBackground().getCurrent()).getColor().getDefaultColor();
            // The contrast ratio of two colours is (L1 + 0.05) / (L2 + 0.05), with the lighter one
            // on top. Example: white text (1.05) on a band of luminance 0.183 (0.233) gives about
            // 4.5, the lowest value the check accepts.
            double light = Color.luminance(band) + 0.05, dark = Color.luminance(name.getCurrentTextColor()) + 0.05;
            assertTrue(Math.max(light, dark) / Math.min(light, dark) >= 4.5);
        } finally {
            // Removes the last six entries of both arrays, which are the ones added above. This
            // relies on nothing else appending to them during the test.
            for (int i = 0; i < 6; i++) {
                actors.remove(actors.length() - 1);
                cast.remove(cast.length() - 1);
            }
        }
    }

    /** An actor without a picture is listed with the default poster. */
    @Test
    public void anActorWithoutAPictureIsListed() throws Exception {
        // The actor has an id and a name but no image, and it goes straight into the intent's
        // parcelable list.
        ActorSearchResult actor = new ActorSearchResult();
        actor.id = "t9";
        actor.name = "无图";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActorsAllListActivity.class)
                .putParcelableArrayListExtra("intent.extra.actor_list", new ArrayList<>(Arrays.asList(actor)));
        ActorsAllListActivity list = Robolectric.buildActivity(ActorsAllListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup grid = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        TextView name = grid.getChildAt(0).findViewById(R.id.actor_title);
        assertEquals("无图", name.getText().toString());
    }

    @Test
    public void aZoneProgramOpensItsZone() throws Exception {
        // The title and uid extras name the channel 综艺 (id 3), so the search is limited to that
        // channel.
        LocalServer.start();
        // As the program list's search entry opens it: the channel (综艺, 3) limits the search.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("android.intent.extra.TITLE", "综艺").putExtra("android.intent.extra.UID", 3);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        a.mKeywordView.setText("快乐");
        Waits.until(() -> a.mResultAdapter.getCount() > 0);
        // Clicks the first result, p1004. It belongs to zone z1, so it opens ZonePlayActivity with
        // the zone as a string category id, not the detail page.
        a.mResultGrid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ZonePlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("z1", next.getStringExtra("intent.extra.CATEGORY_ID"));
        assertEquals("p1004", next.getStringExtra("intent.extra.PROGRAM_ID"));
    }
}
