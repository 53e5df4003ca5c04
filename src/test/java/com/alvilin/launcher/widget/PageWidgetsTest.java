/*
 * Tests the home page widgets on their own: both pager adapters, dragging in PageScrollView,
 * recommend columns in PageView, margin scaling in VersionText and install updates in AppView. The
 * adapter tests run the same steps on PageAdapter and PageLayoutAdapter. Small helpers cast to
 * each concrete class to call addPage, insertPage and clearPages. After each change the main
 * looper is idled, so the ViewPager's posted work runs before children are counted or checked.
 */
package com.alvilin.launcher.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.base.util.ScaleUtil;
import com.alvilin.common.api.impl.types.ProgramInfo;
import com.alvilin.launcher.R;
import com.alvilin.launcher.config.Cell;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.startup.AppBindUtil;
import com.alvilin.testhost.Waits;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home's page widgets on their own: pager adapters, page scrolling, recommend columns, tiles. */
@RunWith(RobolectricTestRunner.class)
public class PageWidgetsTest {

    /** Both pager adapters: a config refresh that clears the pages takes the shown pages off the pager. */
    @Test
    public void clearPagesTakesShownPagesOffThePager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each adapter gets a new pager set as the activity's content, so only that adapter's
        // pages are counted.
        for (PagerAdapter adapter : adapters(activity)) {
            ViewPager pager = pager(activity, adapter);
            addPage(adapter, new PageLayout(activity));
            addPage(adapter, new PageLayout(activity));
            // Idling lets the pager instantiate the pages that were added after setAdapter.
            shadowOf(Looper.getMainLooper()).idle();
            // Both pages are children because the pager keeps the shown page and its neighbour.
            assertEquals(2, pager.getChildCount());
            clearPages(adapter);
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter's simple name labels the failure, showing which adapter left pages
            // behind.
            assertEquals(adapter.getClass().getSimpleName(), 0, pager.getChildCount());
        }
    }

    /** Both pager adapters: a page inserted before the shown one is shown at its position. */
    @Test
    public void insertedPageIsShownAtItsPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (PagerAdapter adapter : adapters(activity)) {
            pager(activity, adapter);
            addPage(adapter, new PageLayout(activity));
            addPage(adapter, new PageLayout(activity));
            shadowOf(Looper.getMainLooper()).idle();
            // Inserting at 0 puts the new page before the shown one. The test expects it to be
            // attached, which means the pager must have instantiated it at its new position.
            PageLayout inserted = new PageLayout(activity);
            if (adapter instanceof PageAdapter) {
                ((PageAdapter) adapter).insertPage(0, inserted);
            } else {
                ((PageLayoutAdapter) adapter).insertPage(0, inserted);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(adapter.getClass().getSimpleName(), inserted.isAttachedToWindow());
        }
    }

    /** A drag that starts where no tile takes the touch still scrolls the page. */
    @Test
    public void dragOnEmptyAreaScrollsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageScrollView scroll = new PageScrollView(activity);
        PageLayout page = new PageLayout(activity);
        // A plain View takes no touch, so the drag starts on an empty area. Its 3000-pixel width
        // inside a 500-pixel viewport leaves room to scroll sideways.
        page.addView(new View(activity), new RelativeLayout.LayoutParams(3000, 100));
        scroll.addView(page);
        scroll.setPageLayout(page);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(scroll, new ViewGroup.LayoutParams(500, 300));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        // The parent hands the moves on only to a child that took the down.
        long down = SystemClock.uptimeMillis();
        // The finger moves left 100 pixels every 10 ms, from x 400 to 100. This should leave a
        // positive scrollX.
        int[] xs = {400, 300, 200, 100};
        for (int i = 0; i < xs.length; i++) {
            parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xs[i], 50, 0));
        }
        // The up ends the gesture at the last move's point.
        parent.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 50, 0));
        assertTrue("scrollX " + scroll.getScrollX(), scroll.getScrollX() > 0);
    }

    /** The recommend columns that came from the server stay after the page gets a new layout. */
    @Test
    public void recommendColumnsStayAfterNewLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageView page = new PageView(activity, 0, null, -1);
        page.setItems(cells("{\"x\":1,\"y\":1,\"w\":1,\"h\":1}"));
        ProgramInfo program = new ProgramInfo();
        program.id = "p1";
        program.label = "星际远航";
        page.updateRecommendPrograms(Collections.singletonList(program), false);
        // A new two-cell layout replaces the items. The program label set earlier must still be
        // among the page's texts.
        page.setItems(cells("{\"x\":1,\"y\":1,\"w\":1,\"h\":1}", "{\"x\":2,\"y\":1,\"w\":1,\"h\":1}"));
        assertTrue(texts(page.getPageView()).toString(), texts(page.getPageView()).contains("星际远航"));
    }

    /** Inflated into a relative layout, the version text's margins are scaled for the screen. */
    @Test
    public void versionTextMarginsAreScaled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VersionText text = new VersionText(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.rightMargin = 300;
        params.bottomMargin = 300;
        // As the layout inflater does: the view finishes inflating, then its parent adds it with the XML params.
        text.onFinishInflate();
        // Calling onFinishInflate before addView reproduces that order, so any scaling must happen
        // when the parent adds the view.
        new RelativeLayout(activity).addView(text, params);
        // The same params object is read afterwards, so the test expects the margins to be scaled
        // in place from 300.
        assertEquals(ScaleUtil.scaleWidth(300), params.rightMargin);
        assertEquals(ScaleUtil.scaleHeight(300), params.bottomMargin);
    }

    /** An app tile that was detached and attached again (a list scrolls) still hears its app being installed. */
    @Test
    public void appTileHearsInstallAfterReattach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        // AppBindUtil is initialised before the tile is given a package to follow.
        AppBindUtil.init(app);
        AppView tile = (AppView) LayoutInflater.from(activity).inflate(R.layout.metro_item_app, null);
        ItemContent content = new ItemContent();
        content.setAction("com.example.game");
        tile.setContent(content);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(tile);
        // Removing the tile and adding it again gives the detach and reattach that this test is
        // about.
        root.removeView(tile);
        root.addView(tile);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.game";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The package is installed in the shadow package manager with a solid colour icon, so the
        // tile has a drawable to load.
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(info.packageName, new ColorDrawable(0xff00ff00));
        // recordInstalled reports the install; the wait then expects the tile's icon drawable to
        // be set.
        AppBindUtil.recordInstalled(info.packageName);
        ImageView icon = tile.findViewById(R.id.app_icon);
        Waits.until(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        root.removeView(tile);
    }

    /**
     * Adapters are created anew on each call, so every test starts with empty pagers.
     */
    private static List<PagerAdapter> adapters(Activity activity) {
        List<PagerAdapter> adapters = new ArrayList<>();
        adapters.add(new PageAdapter(activity));
        adapters.add(new PageLayoutAdapter(activity));
        return adapters;
    }

    private static ViewPager pager(Activity activity, PagerAdapter adapter) {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        return pager;
    }

    private static void addPage(PagerAdapter adapter, PageLayout page) {
        if (adapter instanceof PageAdapter) {
            ((PageAdapter) adapter).addPage(page);
        } else {
            ((PageLayoutAdapter) adapter).addPage(page);
        }
    }

    private static void clearPages(PagerAdapter adapter) {
        if (adapter instanceof PageAdapter) {
            ((PageAdapter) adapter).clearPages();
        } else {
            ((PageLayoutAdapter) adapter).clearPages();
        }
    }

    /**
     * Builds one program cell per location JSON, with ids c0, i0 and label L0 onward in the order
     * given.
     */
    private static List<Cell> cells(String... locations) {
        List<Cell> cells = new ArrayList<>();
        for (int i = 0; i < locations.length; i++) {
            cells.add(new Gson().fromJson("{\"id\":\"c" + i + "\",\"location\":" + locations[i]
                    + ",\"content\":{\"id\":\"i" + i + "\",\"type\":\"program\",\"label\":\"L" + i + "\"}}", Cell.class));
        }
        return cells;
    }

    /**
     * Collects non-empty texts depth first. A TextView is never searched further, and a TextView
     * with empty text adds nothing.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
