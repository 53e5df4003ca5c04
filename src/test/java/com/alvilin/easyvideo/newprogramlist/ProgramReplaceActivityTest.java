/*
 * Tests the program list screen opened from the home tile 电影片库 against the local server, on the
 * remote layout and on the guest touch grid. Helpers open the screen from the tile's own intent
 * and read the shown programs from the active content controller through reflection. They also
 * compute the expected titles from the same data file the server serves, and pick categories
 * through the category controller. Tests cover filters and sorting, focus and selection, detail
 * and recommend clicks, page-view reports sent to the statistics server, paging, and the error
 * state. Every wait runs on the screen's asynchronous answers, and the after step signs out.
 */
package com.alvilin.easyvideo.newprogramlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alvilin.account.AccountTestSupport;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramResult;
import com.alvilin.easyvideo.ProgramInfoActivity;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.program.model.FilterData;
import com.alvilin.easyvideo.util.ListRange;
import com.alvilin.easyvideo.widget.ProgramGridItem;
import com.alvilin.launcher.HomeTestSupport;
import com.alvilin.launcher.config.Cell;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.metro2.MetroUtils;
import com.alvilin.launcher.startup.ContentUtil;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.stubs.server.StatsStubs;
import com.alvilin.testhost.Waits;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program list screen as the home tile 电影片库 opens it (channel 2 of stubs/data/programs.json).
 * On a TV (no touch mode) it shows the remote layout; the touch grid has its own tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgramReplaceActivityTest {
    /**
     * The category id of the channel the 电影片库 tile opens. expected() uses it to filter the data
     * file.
     */
    private static final int CHANNEL = 2;

    @BeforeClass
    public static void server() {
        // Started once for the whole class, since every test reads from the same server.
        LocalServer.start();
    }

    @After
    public void signOut() {
        AccountTestSupport.signOut();
    }

    /**
     * A page size of 0 leaves the screen's own page size in force.
     */
    private static ActivityController<ProgramReplaceActivity> open(boolean touch) {
        return open(touch, 0);
    }

    /**
     * Clicks the home tile as ItemView.onClick does and starts the screen with the intent it sends.
     * A page size above 0 stands in for the online param request_page_size (the shared params stay).
     */
    private static ActivityController<ProgramReplaceActivity> open(boolean touch, int pageSize) {
        ItemContent tile = null;
        // The loop does not stop at a match, so the last cell titled 电影片库 wins. With no such cell,
        // tile stays null and the next line fails.
        for (Cell cell : MetroUtils.loadDefaultMetro(RuntimeEnvironment.getApplication()).getTabs().get(0).getCells()) {
            tile = "电影片库".equals(cell.getContent().getTitle()) ? cell.getContent() : tile;
        }
        ContentUtil.startContent(RuntimeEnvironment.getApplication(), tile, tile.getData(), null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Touch mode is set before the activity is built, because the screen picks its layout
        // while it starts.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(touch);
        ActivityController<ProgramReplaceActivity> c = Robolectric.buildActivity(ProgramReplaceActivity.class, intent);
        if (pageSize > 0) {
            // The private page size is set on the created but not yet started activity, before
            // setup, so the first request already uses it.
            org.robolectric.util.ReflectionHelpers.setField(c.get(), "_PAGE_SIZE", pageSize);
        }
        c.setup();
        ProgramReplaceActivity a = c.get();
        // the server's answer: the programs, or the error text
        Waits.until(() -> !programs(a).isEmpty() || a.findViewById(R.id.empty_result).getVisibility() == View.VISIBLE);
        return c;
    }

    /** The programs of the grid: the remote grid's, or the touch grid's without its recommend headers. */
    private static List<ProgramItem> programs(ProgramReplaceActivity a) {
        // The remote layout's controller keeps its programs in a leanback adapter. Any other
        // controller here is the touch grid's, whose adapter mixes recommend headers in front of
        // the programs.
        Object content = getField(a, "mContentController");
        List<ProgramItem> out = new ArrayList<ProgramItem>();
        if (content instanceof ProgramListController) {
            android.support.v17.leanback.widget.ArrayObjectAdapter adapter = getField(content, "programAdapter");
            for (int i = 0; i < adapter.size(); i++) out.add((ProgramItem) adapter.get(i));
            return out;
        }
        ReplaceProgramAdapter adapter = getField(content, "adapter");
        // itemType 0 marks a program. Other types are the recommend headers and are skipped.
        for (ProgramItem p : adapter.getItems()) if (p.itemType == 0) out.add(p);
        return out;
    }

    private static List<String> shown(ProgramReplaceActivity a) {
        List<String> titles = new ArrayList<String>();
        for (ProgramItem p : programs(a)) titles.add(p.title);
        return titles;
    }

    private static <T> T getField(Object o, String name) {
        return org.robolectric.util.ReflectionHelpers.getField(o, name);
    }

    /** Titles of the channel's programs in the data file that pass the test, highest field first. */
    private static List<String> expected(String area, String field, String tag) throws Exception {
        // Reads stubs/data/programs.json relative to the working directory, the same file the
        // server answers from.
        JSONArray programs = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/programs.json").toPath()), "UTF-8"))
                .getJSONArray("programs");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < programs.length(); i++) {
            JSONObject p = programs.getJSONObject(i);
            // A tag is matched as a quoted string in the tags array's JSON text, so "t4" does not
            // match "t40". Without a tag, a null area keeps every program of the channel.
            boolean ok = p.getInt("category_id") == CHANNEL && (tag != null ? p.getJSONArray("tags").toString().contains("\"" + tag + "\"")
                    : area == null || area.equals(p.optString("area")));
            if (ok) found.add(p);
        }
        final String f = field;
        java.util.Collections.sort(found, (x, y) -> {
            // Sorts by the field in descending order, treating a missing field as 0, with ties
            // ordered by id ascending. Years 2020 and 2018 put 2020 first, and two programs from
            // 2020 go m1 before m2.
            int c = Double.compare(y.optDouble(f, 0), x.optDouble(f, 0));
            return c != 0 ? c : x.optString("id").compareTo(y.optString("id"));
        });
        List<String> titles = new ArrayList<String>();
        for (JSONObject p : found) titles.add(p.getString("title"));
        return titles;
    }

    private static void clickCategory(ProgramReplaceActivity a, String name) {
        VerticalGridView column = a.findViewById(R.id.category_grid);
        ProgramCategoryController cc = a.mCategoryController;
        for (int i = 0; i < column.getAdapter().getItemCount(); i++) {
            // Reads the item from the controller's own category adapter. It is clicked through
            // onItemClicked with a throwaway view holder, and the idle lets the click's posted
            // work run.
            FilterData.FilterItem item = (FilterData.FilterItem) ((android.support.v17.leanback.widget.ArrayObjectAdapter)
                    getField(cc, "categoryAdapter")).get(i);
            if (name.equals(item.name)) {
                cc.onItemClicked(new Presenter.ViewHolder(new View(a)), item);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void theTileOpensItsChannelWithCategoriesProgramsAndTheHottestRecommended() throws Exception {
        ProgramReplaceActivity a = open(false).get();
        VerticalGridView column = a.findViewById(R.id.category_grid);
        // More than three categories, the first one selected being 全部, and the programs in year
        // order.
        assertTrue(column.getAdapter().getItemCount() > 3);
        assertEquals("全部", a.mCategoryController.getCurrentName());
        assertEquals(expected(null, "year", null), shown(a));
        List<String> hottest = expected(null, "hot", null);
        android.support.v17.leanback.widget.ArrayObjectAdapter recommends = getField(getField(a, "mContentController"), "recommendAdapter");
        Waits.until(() -> recommends.size() > 0);
        // The recommend row shows the three hottest programs, or all of them when the channel has
        // fewer.
        assertEquals(hottest.subList(0, Math.min(3, hottest.size())), titles(recommends));
    }

    @Test
    public void choosingALabelCategoryShowsItsPrograms() throws Exception {
        ProgramReplaceActivity a = open(false).get();
        clickCategory(a, "悬疑");
        // The category 悬疑 is expected to hold the programs tagged t4.
        List<String> suspense = expected(null, "year", "t4");
        Waits.until(() -> suspense.equals(shown(a)));
    }

    @Test
    public void filterAndSortChangeTheListAndAreRestoredWhenThePopupReopens() throws Exception {
        ActivityController<ProgramReplaceActivity> c = open(false);
        ProgramReplaceActivity a = c.get();
        clickCategory(a, "筛选");
        CategoryFilterPopup popup = getField(a, "mFilterController");
        GridView area = popup.getCategoryList().getRow("area");
        GridView order = popup.getCategoryList().getRow("order_by");
        // The value of the second area entry is read from the popup, so the expected list follows
        // whatever area the data offers.
        String chosenArea = ((JSONObject) area.getAdapter().getItem(1)).getString("value");
        area.getOnItemClickListener().onItemClick(area, area.getAdapter().getView(1, null, area), 1, 1);
        List<String> inArea = expected(chosenArea, "year", null);
        // Choosing the order only after the area's list has shown keeps the two requests from
        // racing.
        Waits.until(() -> inArea.equals(shown(a))); // a user chooses the order once the area's list shows
        order.getOnItemClickListener().onItemClick(order, order.getAdapter().getView(2, null, order), 2, 2);
        // The third entry of order_by is expected to sort by rating.
        List<String> filtered = expected(chosenArea, "rating", null);
        Waits.until(() -> filtered.equals(shown(a)));

        c.pause().stop();
        // Resetting the popup to its defaults while the screen is stopped makes the checks below
        // prove that reopening restores the chosen area (1) and order (2) from the screen itself,
        // not from the popup's leftover state.
        popup.getCategoryList().changeToDefaultStatus();
        c.start().resume();
        clickCategory(a, "筛选");
        assertEquals(1, popup.getCategoryList().getRow("area").getCheckedPosition());
        assertEquals(2, popup.getCategoryList().getRow("order_by").getCheckedPosition());
    }

    @Test
    public void aProgramOpensItsDetailPage() throws Exception {
        ProgramReplaceActivity a = open(false).get();
        VerticalGridView grid = a.findViewById(R.id.program_grid);
        grid.getLayoutManager().findViewByPosition(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgramInfoActivity.class.getName(), next.getComponent().getClassName());
        // The title sent to the detail page must be the title of the first program in the grid.
        assertEquals(programs(a).get(0).title, next.getStringExtra("intent.extra.PROGRAM_TITLE"));
    }

    /** A card of the recommend row opens its program as a recommend click (mark and row position). */
    @Test
    public void aRecommendCardOpensAsARecommendClick() throws Exception {
        ProgramReplaceActivity a = open(false).get();
        android.support.v17.leanback.widget.ArrayObjectAdapter recommends = getField(getField(a, "mContentController"), "recommendAdapter");
        Waits.until(() -> recommends.size() > 1);
        VerticalGridView row = getField(a, "mRecommendListView");
        row.getLayoutManager().findViewByPosition(1).findViewById(R.id.image_panel).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(((ProgramItem) recommends.get(1)).title, next.getStringExtra("intent.extra.PROGRAM_TITLE"));
        // A recommend click carries the mark 顶部推荐 and the card's row position, here 1.
        assertEquals("顶部推荐", next.getStringExtra("mark"));
        assertEquals(1, next.getIntExtra("position", -1));
    }

    /**
     * Remote: with the second cell selected, another label (one program) is picked; RIGHT from the
     * category column focuses the new list's cell, which shows as selected and opens on OK.
     */
    @Test
    public void afterALabelChangeRightFocusesACellThatOpens() throws Exception {
        ActivityController<ProgramReplaceActivity> c = open(false);
        // The window must have focus for requestFocus and the remote keys below to work.
        c.windowFocusChanged(true);
        ProgramReplaceActivity a = c.get();
        VerticalGridView grid = a.findViewById(R.id.program_grid);
        // Focus the second cell first. The new label holds one program, so that position no longer
        // exists and RIGHT must find a cell of the new list.
        assertTrue(grid.getLayoutManager().findViewByPosition(1).requestFocus());
        clickCategory(a, "悬疑");
        List<String> suspense = expected(null, "year", "t4");
        Waits.until(() -> suspense.equals(shown(a)));
        assertTrue(a.findViewById(R.id.category_grid).requestFocus());
        HomeTestSupport.remoteKey(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        View cell = a.getWindow().getDecorView().findFocus();
        assertTrue(String.valueOf(cell), cell instanceof ProgramGridItem && cell.isSelected());
        HomeTestSupport.remoteKey(a, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(suspense.get(0), next.getStringExtra("intent.extra.PROGRAM_TITLE"));
    }

    /** The focused cell shows as selected; coming back to the list reports the programs it shows. */
    @Test
    public void remoteModeMarksTheFocusedCellAndReportsPageViews() throws Exception {
        ActivityController<ProgramReplaceActivity> c = open(false);
        VerticalGridView grid = c.get().findViewById(R.id.program_grid);
        assertTrue(grid.requestFocus());
        View first = grid.getLayoutManager().findViewByPosition(0);
        assertTrue(first.hasFocus() && first.isSelected());

        // Only stats records that arrive after this count are checked.
        int from = StatsStubs.records(null).size();
        // Going through stop and back to resume makes the screen report a page view for each
        // program it shows. The reports are expected in the grid's order.
        c.pause().stop().start().resume();
        List<String> ids = new ArrayList<String>();
        for (ProgramItem p : programs(c.get())) ids.add(p.programId);
        // the reports go out on the screen's clock and reach the statistics server
        Waits.until(() -> pageViews(from).size() >= ids.size(), Duration.ofMillis(100));
        assertEquals(ids, pageViews(from));
    }

    /**
     * A scroll, then another before the report delay has passed: the programs shown at rest that the
     * first, cancelled report held are reported all the same.
     */
    @Test
    public void programsShownAtRestAfterTwoQuickScrollsAreReported() throws Exception {
        ProgramReplaceActivity a = open(false).get();
        // The twelve appended programs start at index base, so scroll0 sits at base and scroll5 at
        // base + 5.
        int base = programs(a).size();
        ProgramResult<ProgramItem> more = new ProgramResult<ProgramItem>();
        for (int i = 0; i < 12; i++) {
            ProgramItem p = new ProgramItem();
            p.programId = "scroll" + i;
            p.title = p.programId;
            p.categoryId = CHANNEL;
            more.add(p);
        }
        ((ProgramListBase) getField(a, "mContentController")).appendPrograms(more);
        // The range object is read once and checked again later, so its contents must be updated
        // in place for the wait to end.
        ListRange recorded = getField(a, "mLastPVCollectListRange");
        a.onScrollCollect(base, 5);
        Waits.until(() -> recorded.matches(base, 5), Duration.ofMillis(100));
        int from = StatsStubs.records(null).size();
        a.onScrollCollect(base + 2, 5); // shows scroll5, scroll6 ...
        Waits.until(() -> { // the range reported before stays pending until this scroll is taken
            ListRange pending = getField(a, "mPendingPVCollectListRange");
            return pending != null && pending.matches(base + 2, 5);
        });
        a.onScrollCollect(base + 1, 8); // ... and before their report, scroll1 to scroll8: the list rests here
        List<String> atRest = java.util.Arrays.asList("scroll1", "scroll5", "scroll6", "scroll7", "scroll8");
        // The third scroll comes before the delayed report of the second. The test expects the
        // programs visible at rest, including those the cancelled report held, to reach the
        // server.
        Waits.until(() -> pageViews(from).containsAll(atRest), Duration.ofMillis(100));
    }

    private static List<String> pageViews(int from) {
        List<String> reported = new ArrayList<String>();
        List<JsonObject> all = StatsStubs.records(null);
        // Looks only at records after from, keeping page-view events of the 电影 page, with their
        // program ids in arrival order.
        for (JsonObject r : all.subList(from, all.size())) {
            if (r.has("event") && r.has("page") && "pv".equals(r.get("event").getAsString()) && "电影".equals(r.get("page").getAsString())) {
                reported.add(r.get("program_id").getAsString());
            }
        }
        return reported;
    }

    /**
     * Touch grid: the recommend headers in front of the programs do not count as loaded programs, so
     * swiping pages through all of them; a cell that the remote's first key focuses shows as selected.
     */
    @Test
    public void theTouchGridPagesThroughAllProgramsAndTakesFocus() throws Exception {
        // A page size of 1 makes each request load one program, so reaching every program needs
        // one swipe per program.
        ProgramReplaceActivity a = open(true, 1).get();
        List<String> all = expected(null, "year", null);
        assertEquals(all.subList(0, 1), shown(a));
        VerticalGridView grid = a.findViewById(R.id.program_grid);
        // each swipe to the end of the grid asks for the next page
        while (shown(a).size() < all.size()) {
            int before = shown(a).size();
            swipeUp(grid);
            Waits.until(() -> shown(a).size() > before);
        }
        assertEquals(all, shown(a));

        ReplaceProgramAdapter adapter = getField(getField(a, "mContentController"), "adapter");
        int first = 0;
        while (adapter.getItems().get(first).itemType != 0) first++; // behind the recommend headers
        View cell = grid.getLayoutManager().findViewByPosition(first);
        // the key leaves touch mode and focus goes to the cell, as requestFocusFromTouch does
        assertTrue(cell.findViewById(R.id.image_panel).requestFocusFromTouch());
        assertTrue(cell.isSelected());
    }

    private static void swipeUp(View view) {
        // A 200 px upward drag from y = 300 to y = 100 in 20 px moves. Event times grow with the
        // distance moved (t + 20 up to t + 200), and the up event comes at t + 300.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + (300 - y), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, 100, 0));
    }

    /** In touch mode a signed-in user still gets the remote layout; the touch grid is for guests. */
    @Test
    public void aSignedInUserGetsTheRemoteLayoutInTouchMode() throws Exception {
        // Signs Ann in on the server and stores the returned openid and access token as the local
        // account, so the screen sees a signed-in user.
        java.util.Map<String, Object> user = com.alvilin.stubs.server.AccountStubs.signIn("Ann");
        com.alvilin.account.AccountInfo info = new com.alvilin.account.AccountInfo();
        info.openId = (String) user.get("openid");
        info.accessToken = (String) user.get("accesstoken");
        com.alvilin.account.AccountManager.saveAccount(info, 0);
        ProgramReplaceActivity a = open(true).get();
        assertTrue(getField(a, "mContentController") instanceof ProgramListController);
    }

    /** With the content server out of reach, no category and no program arrive: the error text shows. */
    @Test
    public void anUnreachableServerShowsTheErrorText() throws Exception {
        // Points the content host at port 1 of the loopback address, so every request fails. The
        // finally block restores the host setting even when an assertion fails.
        com.alvilin.critical.urlparams.UrlParamsModel.setHost("http://127.0.0.1:1");
        try {
            ProgramReplaceActivity a = open(false).get();
            android.widget.TextView empty = a.findViewById(R.id.empty_result);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(a.getString(R.string.program_list_error), empty.getText().toString());
            // Without an answer the category column stays empty, and the error text takes the
            // grid's place.
            assertEquals(0, ((VerticalGridView) a.findViewById(R.id.category_grid)).getAdapter().getItemCount());
        } finally {
            com.alvilin.critical.urlparams.UrlParamsModel.setHost("");
        }
    }

    /**
     * Titles of a leanback adapter's programs, in adapter order.
     */
    private static List<String> titles(android.support.v17.leanback.widget.ArrayObjectAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.size(); i++) titles.add(((ProgramItem) adapter.get(i)).title);
        return titles;
    }
}
