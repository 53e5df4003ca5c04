/*
 * Tests of the launcher's home screen under Robolectric, each starting MainActivity through
 * HomeTestSupport.startHome, which points the app at the local server and returns once the tab
 * strip has titles. They check the server's tabs and tiles, the privacy consent dialog's buttons
 * and back key, which splash picture shows, the intents that tiles and bars start, D-pad focus
 * movement, the carousel's timer and the low-disk tip. Tests that touch the privacy dialog first
 * call passSplash, because the privacy check only runs once the splash has timed out. Robolectric
 * resets the app between tests, so every test begins without saved consent.
 */
package com.alvilin.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.base.util.SerializeUtils;
import com.alvilin.eyeprotect.EyeProtectEnableActivity;
import com.alvilin.launcher.config.Splash;
import com.alvilin.launcher.privacy.PrivacyDetailActivity;
import com.alvilin.launcher.widget.CarouselView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The qualifiers give a landscape 1280x720 dp screen at mdpi, so layouts are measured at a TV size
 * rather than Robolectric's default phone size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeScreenTest {

    @Test
    public void homeShowsTabsAndTilesFromConfigServer() {
        // startHome already waited for the first titles, so this wait is for the server's update
        // to replace the asset titles.
        MainActivity activity = HomeTestSupport.startHome().get();
        // The asset config names the second tab "应用"; the config server's newer one "应用与工具".
        HomeTestSupport.waitFor(() -> HomeTestSupport.tabTitles(activity).contains("应用与工具"));
        // Comparing the list's toString checks the order and the count of three tabs along with
        // the titles.
        assertEquals("[推荐, 应用与工具, 精选]", HomeTestSupport.tabTitles(activity).toString());
        // Page 0 is the pager's first child; the list is passed as each assertion's message so a
        // failure shows what the page held.
        List<String> firstPage = HomeTestSupport.pageTexts(activity).get(0);
        assertTrue(firstPage.toString(), firstPage.contains("电影片库"));
        assertTrue(firstPage.toString(), firstPage.contains("我的收藏"));
    }

    @Test
    public void timedTileAndRecommendColumnsFillFromServer() {
        MainActivity activity = HomeTestSupport.startHome().get();
        // The tile 推荐节目 shows its timed item now in its window; the tab 精选 gets its recommend columns.
        HomeTestSupport.waitFor(() -> HomeTestSupport.pageTexts(activity).size() == 3
                && HomeTestSupport.pageTexts(activity).get(2).contains("小熊冒险"));
        List<List<String>> pages = HomeTestSupport.pageTexts(activity);
        // 推荐节目 must be absent from page one, so the timed item's title replaced the tile's own
        // text rather than being added beside it.
        assertTrue(pages.toString(), pages.get(0).contains("黑夜追踪") && !pages.get(0).contains("推荐节目"));
        // The exact string fixes the order: the column title first, then the items in layout
        // order.
        assertEquals("[电影, 星际远航, 黑夜追踪, 快乐周末, 小熊冒险]", pages.get(2).toString());
    }

    @Test
    public void privacyDialogOkKeepsConsentAndDetailOpensText() {
        // The controller is kept so this activity can be fully torn down before the second start
        // reads the same preferences.
        ActivityController<MainActivity> controller = HomeTestSupport.startHome();
        HomeTestSupport.passSplash(controller.get());
        Dialog dialog = HomeTestSupport.privacyDialog();
        assertNotNull(dialog);
        // Robolectric records started activities instead of launching them; getNextStartedActivity
        // takes the oldest recorded intent.
        dialog.findViewById(R.id.detail).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PrivacyDetailActivity.class.getName(), detail.getComponent().getClassName());
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        // The default of false makes the assertion fail when OK did not write the key at all.
        assertTrue(controller.get().getSharedPreferences("tog_pref", 0).getBoolean("key_is_accept_privacy", false));
        // Pausing, stopping and destroying lets the next startHome build a fresh MainActivity,
        // which has to find the consent in preferences.
        controller.pause().stop().destroy();

        // Kept: the next start shows no dialog.
        MainActivity again = HomeTestSupport.startHome().get();
        HomeTestSupport.passSplash(again);
        assertNull(HomeTestSupport.privacyDialog());
        assertFalse(again.isFinishing());
    }

    @Test
    public void privacyCancelLeavesHome() {
        MainActivity activity = HomeTestSupport.startHome().get();
        HomeTestSupport.passSplash(activity);
        // privacyDialog returns null when no privacy dialog is showing, so this line also requires
        // the dialog to be up.
        HomeTestSupport.privacyDialog().findViewById(R.id.cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyBackLeavesHomeAsCancelDoes() {
        MainActivity activity = HomeTestSupport.startHome().get();
        HomeTestSupport.passSplash(activity);
        Dialog dialog = HomeTestSupport.privacyDialog();
        // Both down and up are sent because Android's Dialog starts tracking back on key down and
        // handles it on key up.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs the work the back handling posted, such as finishing the activity.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    /** The first start shows the bundled splash picture, not a saved splash config's (a small red file here). */
    @Test
    public void firstStartShowsBundledSplash() throws Exception {
        // An 8x6 picture: its width of 8 is what tells it apart from the bundled picture in the
        // final assertion.
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = File.createTempFile("splash", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The Splash object is written under the key "splash" with the temp file's URI in its
        // "default" field, the same way a saved splash config is stored.
        SerializeUtils.getDefaultInstance().write("splash",
                new Gson().fromJson("{\"default\":\"" + file.toURI() + "\"}", Splash.class));
        MainActivity activity = HomeTestSupport.startHome().get();
        ImageView splash = activity.findViewById(R.id.new_splash_view);
        HomeTestSupport.waitFor(() -> splash.getDrawable() != null);
        // Only the width is compared, so the test holds as long as the bundled picture is not 8
        // pixels wide.
        assertNotEquals(8, ((BitmapDrawable) splash.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tileClickStartsItsTarget() {
        MainActivity activity = HomeTestSupport.startHome().get();
        // The lookup returns the deepest clickable container that holds the label, which is the
        // view that gets the click.
        View tile = HomeTestSupport.clickableWithText(activity.findViewById(R.id.item_viewpager), "电影片库");
        assertNotNull(tile);
        tile.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.alvilin.easyvideo.newprogramlist.ProgramReplaceActivity", started.getComponent().getClassName());
        // The tile's category id travels as the string "2" in the extra intent.extra.CATEGORY_ID.
        assertEquals("2", started.getStringExtra("intent.extra.CATEGORY_ID"));
        assertTrue(started.getBooleanExtra("intent.extra.STARTFROMMAINACTIVITY", false));

        View favor = HomeTestSupport.clickableWithText(activity.findViewById(R.id.item_viewpager), "我的收藏");
        favor.performClick();
        // An old action name is started under the app's current one.
        assertEquals("alvilin.easy.intent.action.LIVE_VIDEO_PROGRAM_MY_FAVOR",
                shadowOf(activity).getNextStartedActivity().getAction());
        // The points bar opens the points screen by its action (no screen of the app declares it).
        activity.findViewById(R.id.tog_bar).performClick();
        assertEquals("alvilin.intent.action.TOG", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void dpadMovesFocusAcrossTilesAndBackGoesToTabs() {
        MainActivity activity = HomeTestSupport.startHome().get();
        // Passing the splash and accepting privacy first keeps the dialog from holding focus while
        // the keys are sent.
        HomeTestSupport.passSplash(activity);
        HomeTestSupport.privacyDialog().findViewById(R.id.ok).performClick();
        View pager = activity.findViewById(R.id.item_viewpager);
        View first = HomeTestSupport.clickableWithText(pager, "电影片库");
        first.requestFocus();
        // Either the tile or one of its descendants may take the focus.
        assertTrue(first.hasFocus() || first.isFocused());
        HomeTestSupport.remoteKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        View focused = activity.getWindow().getDecorView().findFocus();
        assertNotNull(focused);
        // RIGHT has to move focus to another view that is still inside the pager.
        assertTrue(focused != first && pager.hasFocus());
        HomeTestSupport.remoteKey(activity, KeyEvent.KEYCODE_BACK);
        // BACK from a tile returns focus to the tab strip.
        assertTrue(activity.findViewById(R.id.metro_tab).hasFocus());
    }

    @Test
    public void dpadRightFromSearchReachesEyeProtectThenPointsBar() {
        MainActivity activity = HomeTestSupport.startHome().get();
        HomeTestSupport.passSplash(activity);
        HomeTestSupport.privacyDialog().findViewById(R.id.ok).performClick();
        View points = activity.findViewById(R.id.tog_bar);
        TextView pointsText = points.findViewById(R.id.home_tog_txt);
        // Focus starts on the search bar, so two presses of RIGHT walk the top bar from left to
        // right.
        activity.findViewById(R.id.search_bar).requestFocus();
        HomeTestSupport.remoteKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(activity.findViewById(R.id.eyeprotect_bar).isFocused());
        HomeTestSupport.remoteKey(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(points.isFocused());
        // The points bar's focus look: green background shown, white text; half white when left.
        assertEquals(View.VISIBLE, points.findViewById(R.id.home_tog_bg_green).getVisibility());
        // 0xFFFFFFFF is opaque white; 0x80FFFFFF below keeps white with alpha 0x80, that is 128 of
        // 255, about half.
        assertEquals(0xFFFFFFFF, pointsText.getCurrentTextColor());
        HomeTestSupport.remoteKey(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(0x80FFFFFF, pointsText.getCurrentTextColor());
        // After LEFT the focus is back on the eye-protect bar, so CENTER opens its screen.
        HomeTestSupport.remoteKey(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(EyeProtectEnableActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void carouselCyclesAndStopsWithTheHome() {
        ActivityController<MainActivity> controller = HomeTestSupport.startHome();
        CarouselView carousel = HomeTestSupport.find(controller.get().findViewById(R.id.item_viewpager), CarouselView.class);
        // inquiry's result is compared with equals, before and after the clock moves on.
        Object shown = carousel.inquiry();
        // idleFor moves the main looper's clock on 8 seconds and runs the delayed posts falling
        // due, which has to include at least one carousel step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNotEquals(shown, carousel.inquiry());
        // Once the home is destroyed, 20 more seconds must not change the shown item: the
        // carousel's timed steps stop with the home.
        controller.pause().stop().destroy();
        shown = carousel.inquiry();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(shown, carousel.inquiry());
    }

    @Test
    public void nearlyFullDiskShowsTipAndOkClosesIt() {
        // 100 free blocks of 4 KB: under the 10 MB the app needs.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 1000000, 100, 100);
        HomeTestSupport.startHome();
        // The tip may show after a delay, so the test waits for it while the clock moves on.
        HomeTestSupport.waitFor(() -> diskTip() != null);
        Dialog dialog = diskTip();
        assertTrue(dialog.isShowing());
        View ok = dialog.findViewById(R.id.tip_dialog_btn);
        // The OK button takes the focus on showing, so a remote's center key would press it.
        assertTrue(ok.isFocused());
        ok.performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * A dialog is found by its tip button among all shown dialogs; it is not filtered by
     * isShowing, so callers check that themselves.
     */
    private static Dialog diskTip() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tip_dialog_btn) != null) {
                return d;
            }
        }
        return null;
    }
}
