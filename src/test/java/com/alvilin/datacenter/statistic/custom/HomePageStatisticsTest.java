/*
 * Builds a home page titled 推荐 from three JSON tiles inside a bare Activity, then checks the
 * statistics records it sends to the local statistics server. StatsStubs returns the records
 * received so far as a growing list. Each test notes its size before acting and reads only later
 * entries, so records from setup or earlier tests are ignored. awaitEvent matches records on their
 * event field and await on stat_id. tile finds the view to click by its visible text.
 */
package com.alvilin.datacenter.statistic.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.R;
import com.alvilin.launcher.config.Cell;
import com.alvilin.launcher.widget.ItemView;
import com.alvilin.launcher.widget.PageView;
import com.alvilin.launcher.widget.TabView;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.stubs.server.StatsStubs;
import com.alvilin.testhost.Waits;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A home page's statistics as they reach the local statistics server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomePageStatisticsTest {
    /**
     * Three program tiles: c5 at (1,1), c7 at (1,2) and c9 at (2,1). Only c5 carries a category id
     * in data, the string "2", which its label record reports as the integer 2.
     */
    private static final String CELLS = "[{\"id\":\"c5\",\"location\":{\"x\":1,\"y\":1,\"w\":1,\"h\":1},"
            + "\"content\":{\"id\":\"i5\",\"type\":\"program\",\"label\":\"电影片库\",\"title\":\"电影片库\","
            + "\"action\":\"com.alvilin.easyvideo/com.alvilin.easyvideo.newprogramlist.ProgramReplaceActivity\","
            + "\"label_status\":1,\"data\":{\"intent.extra.CATEGORY_ID\":\"2\"}}},"
            + "{\"id\":\"c7\",\"location\":{\"x\":1,\"y\":2,\"w\":1,\"h\":1},"
            + "\"content\":{\"id\":\"i7\",\"type\":\"program\",\"label\":\"我的收藏\",\"title\":\"我的收藏\","
            + "\"action\":\"alvilin.intent.action.LIVE_VIDEO_PROGRAM_MY_FAVOR\",\"label_status\":1}},"
            + "{\"id\":\"c9\",\"location\":{\"x\":2,\"y\":1,\"w\":1,\"h\":1},"
            + "\"content\":{\"id\":\"i9\",\"type\":\"program\",\"label\":\"星际远航\",\"title\":\"星际远航\","
            + "\"action\":\"com.alvilin.easyvideo/com.alvilin.easyvideo.ProgramInfoActivity\",\"label_status\":1}}]";
    /**
     * The stat_id values carried by the label records and the program records; since filters on
     * them.
     */
    private static final String LABEL = "5631d37ea3107987ddb6763f";
    private static final String PROGRAM_LABEL = "56387a80a3107987ddb6765b";

    @Test
    public void openingPageReportsPageViewsOfItsTiles() {
        showPage();
        int from = StatsStubs.records(null).size();
        // Moves the main looper's clock 3.1 s ahead, so tasks the page posted with delays within
        // that time run, including the one that sends the pv event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        JsonObject pv = awaitEvent(from, "pv");
        assertEquals("推荐", pv.get("page").getAsString());
        // Every tile id in CELLS starts with c, so this holds whichever tile the pv record names.
        assertTrue(pv.get("location_id").getAsString().startsWith("c"));
        assertTrue(pv.has("item_id") && pv.has("event_count"));
    }

    @Test
    public void tileClickSendsLabelRecordWithPageLabelAndCategory() {
        View page = showPage();
        int from = StatsStubs.records(null).size();
        // performClick runs the tile's click handler on the test thread. The records it sends are
        // then awaited from the server side.
        tile(page, "电影片库").performClick();

        JsonObject label = await(from, "5631d37ea3107987ddb6763f");
        assertEquals("推荐", label.get("page").getAsString());
        assertEquals("电影片库", label.get("label").getAsString());
        // The "2" from the tile's data arrives as an integer label_category_id.
        assertEquals(2, label.get("label_category_id").getAsInt());
        assertEquals(1, label.get("if_click").getAsInt());
        // A click on this category tile counts as a click but not a play.
        assertEquals(0, label.get("if_play").getAsInt());
        assertTrue(label.get("session_id").getAsString().startsWith("label"));
        assertTrue(label.has("device_id") && label.has("version_code"));
        // The tile's own click event goes out too.
        JsonObject click = awaitEvent(from, "click");
        assertEquals("电影片库", click.get("label").getAsString());
        assertEquals("c5", click.get("location_id").getAsString());
    }

    @Test
    public void otherTileClickAfterProgramTileIsNoProgramClick() {
        View page = showPage();
        int from = StatsStubs.records(null).size();
        // 星际远航 is the tile whose action opens ProgramInfoActivity. Its click yields a record under
        // PROGRAM_LABEL.
        tile(page, "星际远航").performClick();
        assertEquals("星际远航", await(from, PROGRAM_LABEL).get("label").getAsString());

        // A new baseline is taken after the program record arrived, so only the two 电影片库 clicks
        // are judged below.
        int next = StatsStubs.records(null).size();
        tile(page, "电影片库").performClick();
        tile(page, "电影片库").performClick();
        // Records go out in order: a program record of the first click comes before the second label record.
        Waits.until(() -> since(next, LABEL).size() == 2);
        // The filtered list is the failure message, so any unexpected program record is printed.
        assertTrue(since(next, PROGRAM_LABEL).toString(), since(next, PROGRAM_LABEL).isEmpty());
    }

    /** A selected home page titled 推荐 with two tiles, as MainActivity adds a page. */
    private static View showPage() {
        // Every test calls this first, so the host points at the local server before any record is
        // sent.
        UrlParamsModel.setHost(LocalServer.start());
        ItemView.sIsInMetroVisible = true; // the home screen is in front (an earlier test's home paused it)
        // A bare Activity: the page is put together by hand, without the app's main screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabView tab = (TabView) LayoutInflater.from(activity).inflate(R.layout.metro_tab_view, null);
        tab.setTitle("推荐");
        PageView page = new PageView(activity, 0, null, 0);
        // The page's records report 推荐 in their page field, the title of the tab linked here.
        page.setTabView(tab);
        page.onSelect(null, true, 0);
        List<Cell> cells = new Gson().fromJson(CELLS, new TypeToken<List<Cell>>() { }.getType());
        // Gson maps the CELLS JSON straight onto Cell objects; the anonymous TypeToken keeps the
        // List<Cell> element type.
        page.setItems(cells);
        FrameLayout root = new FrameLayout(activity);
        root.addView(page.getPageView());
        activity.setContentView(root);
        // Runs the pending main-looper tasks so layout and item binding finish before any tile is
        // searched for.
        shadowOf(Looper.getMainLooper()).idle();
        // Stops early if the tiles never rendered, before any record is awaited.
        assertNotNull(tile(root, "电影片库"));
        return root;
    }

    /**
     * Rescans every record after from on each poll. found is a one-element array because the
     * lambda cannot assign a local variable.
     */
    private static JsonObject awaitEvent(int from, String event) {
        JsonObject[] found = new JsonObject[1];
        Waits.until(() -> {
            for (JsonObject r : since(from, null)) {
                // The null check keeps the earliest match even when a later poll sees more
                // records.
                if (found[0] == null && r.has("event") && event.equals(r.get("event").getAsString())) {
                    found[0] = r;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Returns the first record with the stat id after from. since is called again because each
     * call builds a fresh list.
     */
    private static JsonObject await(int from, String statId) {
        Waits.until(() -> !since(from, statId).isEmpty());
        return since(from, statId).get(0);
    }

    /**
     * A null statId keeps every record after from. subList throws IndexOutOfBoundsException if
     * from exceeds the current size.
     */
    private static List<JsonObject> since(int from, String statId) {
        List<JsonObject> all = StatsStubs.records(null);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : all.subList(from, all.size())) {
            if (statId == null || (r.has("stat_id") && statId.equals(r.get("stat_id").getAsString()))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The deepest clickable view showing the text. */
    private static View tile(View root, String text) {
        // Depth-first: children are searched before the group itself, so the innermost clickable
        // ViewGroup whose subtree shows the text wins. A clickable TextView on its own is never
        // returned, because only ViewGroups are tested.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = tile(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
            if (root.isClickable() && shows(root, text)) {
                return root;
            }
        }
        return null;
    }

    /**
     * True when this view, or any TextView below it, has exactly the text. contentEquals compares
     * with the CharSequence directly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
