/*
 * Runs MyFavorActivity over the video record store with non-touch, remote-style focus. setUp
 * clears the store and writes two records the way the detail page does: 101 played and 102 a
 * favourite, stored one millisecond apart so their order is fixed. open waits until the history
 * grid holds the user card and the played record. Tests then click cells, press MENU to enter
 * delete mode, and read started intents, shown dialogs and the store to check navigation, deletion
 * and the account centre. signOut after each test leaves no user logged in.
 */
package com.alvilin.easyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountTestSupport;
import com.alvilin.account.DeviceModeSetter;
import com.alvilin.backend.databaseIO.livevideo.VideoDbOperator;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.brandzone.zoneplay.ZonePlayActivity;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.easyvideo.favor.MyFavorFragment;
import com.alvilin.easyvideo.widget.MyFavorItemView;
import com.alvilin.easyvideo.widget.ProgramInvalidDialog;
import com.alvilin.launcher.VipWebViewActivity;
import com.alvilin.stubs.socket.QrSocketServer;
import com.alvilin.testhost.Waits;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The record screen: tabs from record_tabs.json (history, fav, chase_drama) over the video record store; its account card. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1920dp-h1080dp")
public class MyFavorActivityTest {

    @Before
    public void setUp() {
        // ApplicationInfo is initialised with the application before any screen reads it.
        ApplicationInfo.init(RuntimeEnvironment.getApplication());
        // a TV remote: no touch mode
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        DeviceModeSetter.setTouchMode(false); // static: an earlier MainActivity may have set it
        // Earlier tests may have left records in the store, so all are deleted. Each test then
        // starts with exactly 101 and 102.
        for (Bookmark b : VideoDbOperator.queryRecords()) {
            VideoDbOperator.deleteRecord(b.id);
        }
        // as the detail page stores them (VideoPlayFragment): no id of their own, only the program id
        store(null, "101", "山海情", 1000, 0);
        // playTime -1 with favorite 1 makes 102 a favourite never played: it shows on the fav tab,
        // not in history. 101, with playTime 1000 and favorite 0, is the reverse.
        store(null, "102", "流浪地球", -1, 1);
    }

    @After
    public void signOut() {
        AccountTestSupport.signOut();
    }

    /**
     * Writes a Bookmark with category 2, position 1500 of 6000 and poster "poster/" plus the
     * program id. It returns the object so a test can change fields and write it again.
     */
    private static Bookmark store(String id, String programId, String title, long playTime, int favorite) {
        Bookmark b = new Bookmark();
        b.id = id;
        b.programId = programId;
        b.title = title;
        b.categoryId = 2;
        b.playTime = playTime;
        b.favorite = favorite;
        b.posterUrl = "poster/" + programId; // position/posterUrl as the detail page writes them
        b.position = 1500;
        b.duration = 6000;
        Waits.nextMillisecond(); // stored one after another, as in use: each later than the one before
        VideoDbOperator.addOrUpdateRecord(b, true, true);
        return b;
    }

    /**
     * The intent carries the action the home tile uses and names MyFavorActivity by class.
     */
    private MyFavorActivity open() throws Exception {
        Intent intent = new Intent("alvilin.easy.intent.action.LIVE_VIDEO_PROGRAM_MY_FAVOR");
        intent.setClassName(RuntimeEnvironment.getApplication(), MyFavorActivity.class.getName());
        MyFavorActivity a = Robolectric.buildActivity(MyFavorActivity.class, intent).setup().get();
        // the record service's answer: the user card and the played record on the history tab
        Waits.until(() -> grid(a, 0).getAdapter().getItemCount() >= 2);
        return a;
    }

    /**
     * mPageList holds one fragment per tab, and R.id.list is its grid, so the fragment's view must
     * already exist.
     */
    private static HorizontalGridView grid(MyFavorActivity a, int tab) {
        return (HorizontalGridView) a.mPageList.get(tab).getView().findViewById(R.id.list);
    }

    /**
     * findViewByPosition returns null for positions not laid out, so this works only for cells on
     * screen.
     */
    private static View cell(MyFavorActivity a, int tab, int position) {
        return grid(a, tab).getLayoutManager().findViewByPosition(position);
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void showsEachTabsRecordsWithPostersTitlesAndProgress() throws Exception {
        MyFavorActivity a = open();
        // One page per tab: history, fav and chase_drama, in that order.
        assertEquals(3, a.mPageList.size());
        // tab 0 (history): the user card, then the played record
        assertEquals(2, grid(a, 0).getAdapter().getItemCount());
        // Position 0 is the user card, so the played record is at position 1.
        assertEquals("山海情", title(cell(a, 0, 1)));
        assertEquals("poster/101", ((MyFavorItemView) cell(a, 0, 1)).getImageViewUrl());
        // A played record shows its progress bar.
        assertEquals(View.VISIBLE, cell(a, 0, 1).findViewById(R.id.video_progress).getVisibility());
        // tab 1 (fav): the favourite only
        assertEquals(1, grid(a, 1).getAdapter().getItemCount());
        // The fav tab has no user card, so the favourite is at position 0.
        assertTrue(cell(a, 1, 0) instanceof MyFavorItemView);
        assertEquals("流浪地球", title(cell(a, 1, 0)));
    }

    @Test
    public void emptyTabShowsItsHint() throws Exception {
        MyFavorActivity a = open();
        // chase_drama holds neither stored record, so its grid is empty and the hint shows.
        View page = a.mPageList.get(2).getView();
        assertEquals(0, grid(a, 2).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_icon).getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.empty_subtitle)).getText().toString().contains("追剧"));
    }

    @Test
    public void openingARecordStartsItsDetailPage() throws Exception {
        MyFavorActivity a = open();
        cell(a, 0, 1).performClick();
        // getNextStartedActivity returns the intent the click started; Robolectric records it
        // without launching the detail page.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProgramInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("intent.extra.PROGRAM_ID"));
        // PRE_PAGE tells the detail page it was opened from the history tab.
        assertEquals("my_history", next.getStringExtra("intent.extra.PRE_PAGE"));
    }

    @Test
    public void openingABrandZoneRecordStartsZonePlay() throws Exception {
        // Stored first as an ordinary favourite. The second write, with the same id z1, makes it a
        // zone record pointing at p1001.
        Bookmark z = store("z1", "", "品牌专区", -1, 1);
        z.type = Bookmark.TYPE_ZONE;
        z.zoneProgramId = "p1001";
        VideoDbOperator.addOrUpdateRecord(z, true, true);
        MyFavorActivity a = open();
        // Waits for both favourites. z1 was stored after 102, so it comes first on the tab.
        Waits.until(() -> grid(a, 1).getAdapter().getItemCount() >= 2);
        cell(a, 1, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        ZonePlayActivity zone = Robolectric.buildActivity(ZonePlayActivity.class, next).setup().get();
        // The zone screen's first content child shows category, title and zone program: 2 from
        // store, 品牌专区 and p1001.
        TextView info = (TextView) ((android.view.ViewGroup) zone.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("2 品牌专区 / p1001", info.getText().toString());
    }

    @Test
    public void menuEntersDeleteModeAndDeletingRemovesTheRecord() throws Exception {
        MyFavorActivity a = open();
        // Held before delete mode so the same view is checked and clicked afterwards.
        View record = cell(a, 0, 1);
        // right after opening, the record (position 1) is the grid's selection, as leanback selects it
        assertTrue(grid(a, 0).requestFocus());
        // MENU while the grid has focus enters delete mode: each record gets a check box and the
        // notice line changes.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(View.VISIBLE, record.findViewById(R.id.check_box_delete).getVisibility());
        assertEquals(a.getString(R.string.my_favor_delete_notice),
                ((TextView) a.findViewById(R.id.notice)).getText().toString());

        // In delete mode a click removes the record instead of opening it. The row leaves the
        // adapter at once, but the store only later, hence the wait.
        record.performClick();
        assertEquals(1, grid(a, 0).getAdapter().getItemCount());
        Waits.until(() -> VideoDbOperator.queryRecord("101") == null);
        // Only the clicked record leaves the store.
        assertNotNull(VideoDbOperator.queryRecord("102"));
    }

    /** The card follows a login on the open screen; after its row is deleted, a logout changes no row. */
    @Test
    public void userCardFollowsTheLoginUntilItsRowIsDeleted() throws Exception {
        AccountTestSupport.setUp();
        MyFavorActivity a = open();
        AccountTestSupport.signIn("Ann");
        // The card at position 0 shows the signed-in name once the login reaches the open screen.
        Waits.until(() -> "Ann".equals(((TextView) cell(a, 0, 0).findViewById(R.id.tv_user_name)).getText().toString()),
                Duration.ofMillis(20));
        // delete mode: the record (selected first), then the card
        assertTrue(grid(a, 0).requestFocus());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // The record goes first, leaving the card as the only row.
        cell(a, 0, 1).performClick();
        // Selection moves to the card and the looper runs 20 ms before MENU is pressed again and
        // the card is clicked.
        grid(a, 0).setSelectedPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        cell(a, 0, 0).performClick();
        assertEquals(0, grid(a, 0).getAdapter().getItemCount());
        AccountManager.logout(AccountManager.LOGOUT_USER);
        Waits.until(() -> !AccountManager.isLoggedIn());
        // With the card's row gone, the logout must not bring a row back.
        assertEquals(0, grid(a, 0).getAdapter().getItemCount());
    }

    /** The favourites tab: a favourite the detail page stored leaves the store, so it does not come back. */
    @Test
    public void deletingAFavouriteRemovesItForGood() throws Exception {
        MyFavorActivity a = open();
        ((android.view.ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        // The tab header clicked just above switches to the fav tab. The record view is held so
        // the same cell is clicked in delete mode.
        View record = cell(a, 1, 0);
        assertTrue(grid(a, 1).requestFocus());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        record.performClick();
        assertEquals(0, grid(a, 1).getAdapter().getItemCount());
        // Deletion from the store happens after the row leaves the grid, so the test waits for 102
        // to disappear.
        Waits.until(() -> VideoDbOperator.queryRecord("102") == null);
    }

    @Test
    public void invalidProgramAsksAndDeletesOnOk() throws Exception {
        store("x1", "", "下线节目", -1, 1); // later than 102, so x1 is the tab's first record
        MyFavorActivity a = open();
        Waits.until(() -> grid(a, 1).getAdapter().getItemCount() >= 2);
        // Clicking x1 opens ProgramInvalidDialog instead of starting an activity.
        cell(a, 1, 0).performClick();
        // the screen may also show the upgrade dialog (an upgrade known from the local server)
        Dialog dialog = null;
        // Keeps the last ProgramInvalidDialog among the shown dialogs. If none was shown, dialog
        // stays null and the next assertion throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            dialog = d instanceof ProgramInvalidDialog ? d : dialog;
        }
        assertEquals(a.getString(R.string.program_invalid_title),
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        // OK closes the dialog and deletes x1 from the store, leaving 102.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(!dialog.isShowing());
        Waits.until(() -> !has("x1"));
        assertTrue(has("102"));
    }

    @Test
    public void accountCardOpensTheAccountCentre() throws Exception {
        AccountTestSupport.setUp();
        MyFavorActivity a = open();
        // logged out, no one logged in before: the QR login, no last login user
        VipAccountActivity centre = openAccountCentre(a);
        View code = centre.findViewById(R.id.code_img);
        // A non-null content description marks the QR code as shown. The login below uses the code
        // QrSocketServer saw last.
        Waits.until(() -> code.getContentDescription() != null);
        assertEquals(View.GONE, centre.findViewById(R.id.last_user).getVisibility());
        // the phone confirms the login: the user's name and VIP state
        QrSocketServer.login(QrSocketServer.lastQrCode(), "Tom");
        TextView name = centre.findViewById(R.id.user_name);
        Waits.until(() -> "Tom".equals(name.getText().toString()));
        assertEquals(centre.getString(R.string.not_member), ((TextView) centre.findViewById(R.id.vip_state)).getText().toString());
        // 开通会员 opens the purchase screen
        centre.findViewById(R.id.buy_vip).performClick();
        Intent pay = shadowOf(centre).getNextStartedActivity();
        assertEquals(VipWebViewActivity.class.getName(), pay.getComponent().getClassName());
        // The purchase button sets scene_flag to 1; the -1 default would show the extra is
        // missing.
        assertEquals(1, pay.getIntExtra("scene_flag", -1));
        shadowOf(Looper.getMainLooper()).idle(); // one click a frame (the buttons are debounced)
        // logout asks: cancel keeps the user, OK logs out and closes the centre
        centre.findViewById(R.id.logout).performClick();
        assertTrue(centre.mLogoutDialog.isShowing());
        centre.mLogoutDialog.findViewById(R.id.cancel).performClick();
        // Cancel only closes the dialog: the user stays logged in and the centre stays open.
        assertTrue(!centre.mLogoutDialog.isShowing() && AccountManager.isLoggedIn() && !centre.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(R.id.logout).performClick();
        centre.mLogoutDialog.findViewById(R.id.ok).performClick();
        Waits.until(() -> !AccountManager.isLoggedIn());
        assertTrue(centre.isFinishing());
        // opened again: the QR login and the last login user
        VipAccountActivity again = openAccountCentre(a);
        // No user is logged in now, so the QR login shows again, with Tom as the last login user.
        TextView lastName = again.findViewById(R.id.last_user_name);
        Waits.until(() -> "Tom".equals(lastName.getText().toString()));
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_layout).getVisibility());
    }

    /**
     * Clicking the card at position 0 starts the account centre. Robolectric only records the
     * intent, so the activity is built from it here.
     */
    private static VipAccountActivity openAccountCentre(MyFavorActivity a) {
        cell(a, 0, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(VipAccountActivity.class, next).setup().get();
    }

    /**
     * Scans every stored record for one whose id field equals the given id; the program id is not
     * compared.
     */
    private static boolean has(String id) {
        for (Bookmark b : VideoDbOperator.queryRecords()) {
            if (id.equals(b.id)) {
                return true;
            }
        }
        return false;
    }
}
