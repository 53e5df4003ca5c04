package com.alvilin.easyvideo.newprogramlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;
import android.widget.GridView;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.easyvideo.ProgramInfoActivity;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.program.model.FilterData;
import com.alvilin.stubs.server.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The program list screen against the local content stand-in (channel 1 of stubs/data/programs.json). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgramReplaceActivityTest {
    @BeforeClass
    public static void server() {
        LocalServer.start();
    }

    private static ActivityController<ProgramReplaceActivity> open() {
        return open("1");
    }

    private static ActivityController<ProgramReplaceActivity> open(String channel) {
        Intent intent = new Intent().putExtra("intent.extra.CATEGORY_ID", channel).putExtra("intent.extra.LABEL", "电视剧");
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<ProgramReplaceActivity> c = Robolectric.buildActivity(ProgramReplaceActivity.class, intent).setup();
        settle();
        return c;
    }

    private static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * The programs of the grid without the recommend headers. The screen starts in touch mode
     * and no one is logged in, so it uses its touch grid (ProgramListPresenter2).
     */
    private static List<ProgramItem> programs(ProgramReplaceActivity a) {
        ReplaceProgramAdapter adapter = getField(getField(a, "mContentController"), "adapter");
        List<ProgramItem> out = new ArrayList<ProgramItem>();
        for (Object o : adapter.getItems()) if (((ProgramItem) o).itemType == 0) out.add((ProgramItem) o);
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

    /** Titles of channel 1's programs in the data file that pass the test, newest year first. */
    private static List<String> expected(String area, String field, String tag) throws Exception {
        JSONArray programs = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/programs.json").toPath()), "UTF-8"))
                .getJSONArray("programs");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < programs.length(); i++) {
            JSONObject p = programs.getJSONObject(i);
            boolean ok = tag != null ? p.getJSONArray("tags").toString().contains("\"" + tag + "\"")
                    : p.getInt("category_id") == 1 && (area == null || area.equals(p.optString("area")));
            if (ok) found.add(p);
        }
        final String f = field;
        java.util.Collections.sort(found, (x, y) -> {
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
            FilterData.FilterItem item = (FilterData.FilterItem) ((android.support.v17.leanback.widget.ArrayObjectAdapter)
                    getField(cc, "categoryAdapter")).get(i);
            if (name.equals(item.name)) {
                cc.onItemClicked(new Presenter.ViewHolder(new View(a)), item);
                settle();
                return;
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void opensWithItsCategoriesAndTheirPrograms() throws Exception {
        ProgramReplaceActivity a = open().get();
        VerticalGridView column = a.findViewById(R.id.category_grid);
        assertTrue(column.getAdapter().getItemCount() > 3);
        assertEquals("全部", a.mCategoryController.getCurrentName());
        assertEquals(expected(null, "year", null), shown(a));
    }

    @Test
    public void choosingALabelCategoryShowsItsPrograms() throws Exception {
        ProgramReplaceActivity a = open().get();
        clickCategory(a, "古装");
        assertEquals(expected(null, "year", "t1"), shown(a));
    }

    @Test
    public void filterAndSortChangeTheListAndAreRestoredWhenThePopupReopens() throws Exception {
        ActivityController<ProgramReplaceActivity> c = open();
        ProgramReplaceActivity a = c.get();
        clickCategory(a, "筛选");
        CategoryFilterPopup popup = getField(a, "mFilterController");
        GridView area = popup.getCategoryList().getRow("area");
        GridView order = popup.getCategoryList().getRow("order_by");
        area.getOnItemClickListener().onItemClick(area, area.getAdapter().getView(1, null, area), 1, 1);
        settle();
        order.getOnItemClickListener().onItemClick(order, order.getAdapter().getView(2, null, order), 2, 2);
        settle();
        String chosenArea = ((JSONObject) area.getAdapter().getItem(1)).getString("value");
        assertEquals(expected(chosenArea, "rating", null), shown(a));

        c.pause().stop();
        popup.getCategoryList().changeToDefaultStatus();
        c.start().resume();
        clickCategory(a, "筛选");
        assertEquals(1, popup.getCategoryList().getRow("area").getCheckedPosition());
        assertEquals(2, popup.getCategoryList().getRow("order_by").getCheckedPosition());
    }

    @Test
    public void aProgramOpensItsDetailPage() throws Exception {
        ProgramReplaceActivity a = open().get();
        ProgramListPresenter2 c = getField(a, "mContentController");
        ProgramItem first = programs(a).get(0);
        ReplaceProgramAdapter adapter = getField(c, "adapter");
        c.onItemClick(null, adapter.getItems().indexOf(first));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgramInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(first.title, next.getStringExtra("intent.extra.PROGRAM_TITLE"));
    }

    /** A signed-in user gets the remote (scroll) layout: the programs and, above them, the three hottest as recommendations. */
    @Test
    public void aSignedInUserGetsTheScrollLayoutWithTheHottestProgramsRecommended() throws Exception {
        java.util.Map<String, Object> user = com.alvilin.stubs.server.AccountStubs.signIn("Ann");
        com.alvilin.account.AccountInfo info = new com.alvilin.account.AccountInfo();
        info.openId = (String) user.get("openid");
        info.accessToken = (String) user.get("accesstoken");
        com.alvilin.account.AccountManager.saveAccount(info, 0);
        try {
            ProgramReplaceActivity a = open().get();
            ProgramListController c = getField(a, "mContentController");
            assertEquals(expected(null, "year", null), titles(getField(c, "programAdapter")));
            List<String> hottest = expected(null, "hot", null);
            assertEquals(hottest.subList(0, Math.min(3, hottest.size())), titles(getField(c, "recommendAdapter")));
        } finally {
            com.alvilin.account.AccountManager.logout(0);
            for (int i = 0; i < 300 && com.alvilin.account.AccountManager.isLoggedIn(); i++) settle();
        }
    }

    /** With the content server out of reach, no category and no program arrive: the error text shows. */
    @Test
    public void anUnreachableServerShowsTheErrorText() throws Exception {
        com.alvilin.critical.urlparams.UrlParamsModel.setHost("http://127.0.0.1:1");
        try {
            ProgramReplaceActivity a = open("99").get();
            android.widget.TextView empty = a.findViewById(R.id.empty_result);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(a.getString(R.string.program_list_error), empty.getText().toString());
            assertEquals(0, ((VerticalGridView) a.findViewById(R.id.category_grid)).getAdapter().getItemCount());
        } finally {
            com.alvilin.critical.urlparams.UrlParamsModel.setHost("");
        }
    }

    private static List<String> titles(android.support.v17.leanback.widget.ArrayObjectAdapter adapter) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < adapter.size(); i++) titles.add(((ProgramItem) adapter.get(i)).title);
        return titles;
    }
}
