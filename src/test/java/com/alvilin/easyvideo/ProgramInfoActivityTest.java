/*
 * Drives the program detail screen under Robolectric against the local server. Each test opens the
 * screen with an intent and waits until the program has loaded and an episode is playing. It then
 * acts through clicks, remote keys or the main looper's clock, and checks the player and info
 * fragments and the activities the page starts. Time-based behaviour such as seeks, episode ends,
 * try time and eye protection is driven by advancing the looper with idleFor rather than by real
 * waiting. Setup clears every stored play record and the after step signs out, so no test inherits
 * another's position or account.
 */
package com.alvilin.easyvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alvilin.account.AccountInfo;
import com.alvilin.account.AccountManager;
import com.alvilin.account.AccountTestSupport;
import com.alvilin.backend.BackendService;
import com.alvilin.backend.IBackendService;
import com.alvilin.backend.databaseIO.livevideo.VideoDbOperator;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.easyvideo.widget.EpisodeSelectorView;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.metro2.MetroUtils;
import com.alvilin.launcher.startup.ContentUtil;
import com.alvilin.launcher.webview.JavaScriptBridge;
import com.alvilin.stubs.server.AccountStubs;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.testhost.Waits;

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

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgramInfoActivityTest {
    @Before
    public void setUp() {
        // Started before every test, ahead of the record cleanup, because every screen opened
        // below asks this server for its program.
        LocalServer.start();
        // no play record of another test: each page opens at its first episode
        for (Bookmark b : VideoDbOperator.queryRecords()) {
            VideoDbOperator.deleteRecord(b.id);
        }
    }

    @After
    public void signOut() {
        AccountTestSupport.signOut();
    }

    /**
     * Builds the same two extras a caller sends. The category id is passed through as given, so
     * tests can open a program under the category it belongs to.
     */
    private ProgramInfoActivity open(String programId, int categoryId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramInfoActivity.class);
        intent.putExtra("intent.extra.PROGRAM_ID", programId);
        intent.putExtra("intent.extra.CATEGORY_ID", categoryId);
        return open(intent);
    }

    private ProgramInfoActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start, resume and visible. The program
        // request and the page's delayed start-up steps only begin there, which is why the wait
        // below is needed before any assertion.
        ProgramInfoActivity a = Robolectric.buildActivity(ProgramInfoActivity.class, intent).setup().get();
        // the program's answer, through the page's delayed start-up steps, until it plays
        Waits.until(() -> a.mProgram != null && a.mVideoPlayFragment.isVideoPlaying(), Duration.ofMillis(50));
        return a;
    }

    /**
     * A full press is sent as down then up, so handlers that act on either edge both see it.
     * idle() then runs whatever they posted, so callers can assert straight after.
     */
    private static void key(ProgramInfoActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTileOpensDetailPageThatPlaysFreeEpisode() throws Exception {
        // the home data's first tile (热播轮播 -> p1001), clicked as ItemView.onClick does
        ItemContent tile = MetroUtils.loadDefaultMetro(RuntimeEnvironment.getApplication()).getTabs().get(0).getCells().get(0).getContent();
        ContentUtil.startContent(RuntimeEnvironment.getApplication(), tile, tile.getData(), null);
        // getNextStartedActivity consumes the intent ContentUtil started. The same intent is then
        // used to build the page, so the test covers what the tile really sends.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProgramInfoActivity.class.getName(), intent.getComponent().getClassName());
        ProgramInfoActivity a = open(intent);
        assertEquals("山河故事", ((TextView) a.findViewById(R.id.title)).getText().toString());
        // The program p1001 has three episodes, one selector button each.
        assertEquals(3, ((EpisodeSelectorView) a.findViewById(R.id.episode_selector)).getButtons().size());
        assertTrue(a.mVideoPlayFragment.isVideoPlaying());
        // The play button switches the already playing preview to full screen instead of starting
        // a second player.
        a.findViewById(R.id.bt_play).performClick();
        assertTrue(a.isFullPlay());
        // in full screen RIGHT seeks 10 s on and DOWN plays the next episode
        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The third child of the state view is the position text. Starting near 0 s, RIGHT jumps
        // to about 10 s and one more second reads 00:11, which starts with "00:1".
        assertTrue(((TextView) a.mStateView.getChildAt(2)).getText().toString().startsWith("00:1"));
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        // Episode indexes are zero-based: DOWN from the first episode (0) lands on the second (1).
        assertEquals(1, a.mVideoPlayFragment.getCurrentEpisodeIndex());
        // at the end of an episode the next one plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1502));
        assertEquals(2, a.mVideoPlayFragment.getCurrentEpisodeIndex());
        assertTrue(a.mVideoPlayFragment.isVideoPlaying());
        // The fragment's rows view is there from the start; its rows come with the worker's answer.
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.detail_recommend)).getChildAt(0);
        Waits.until(() -> rows.getChildCount() > 0);
        assertEquals("相关推荐", ((TextView) rows.getChildAt(0)).getText().toString());
    }

    /** Only time played with eye protection on counts towards the watch time (5 s here). */
    @Test
    public void eyeProtectLockPausesPlayAndItsUnlockLeavesFullScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The real BackendService runs in-process: setupService creates it, onBind returns its
        // binder, and the shadow application hands that binder to any bindService for this
        // component. The activity and the test therefore talk to the same service instance.
        IBinder backend = Robolectric.setupService(BackendService.class).onBind(new Intent(app, BackendService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackendService.class), backend);
        // Sets the eye-protection watch time to 5 s through the online params. It must be saved
        // before the page opens so the page reads it.
        OnlineParamsLoader.saveParams("{\"v2_eye_protect_config\":{\"watch_time\":5}}");
        ProgramInfoActivity a = open("p1001", 1);
        a.findViewById(R.id.bt_play).performClick();
        // Ten seconds of play with eye protection still off. By the class's rule they do not count
        // towards the 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(a.mVideoPlayFragment.isVideoPlaying());
        IBackendService.Stub.asInterface(backend).setEyeProtectOn(true);
        // Three counted seconds are under the 5 s limit, so play goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.mVideoPlayFragment.isVideoPlaying());
        // Three more make 6 counted seconds, past 5 s. The lock dialog shows and the player pauses
        // while the page stays in full screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(a.isFullPlay());
        Dialog lock = ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertTrue(a.mVideoPlayFragment.isVideoPaused());
        // The lock page is a WebView placed as the first child of the dialog's content frame.
        WebView page = (WebView) ((ViewGroup) lock.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(UrlParamsModel.getHttpUrl("eye_protect_lock"), shadowOf(page).getLastLoadedUrl());
        ((JavaScriptBridge) shadowOf(page).getJavascriptInterface("OpenTV")).unLock();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lock.isShowing());
        assertFalse(a.isFullPlay());
    }

    @Test
    public void paidEpisodePromptsPayAndStaysBehindTheGate() throws Exception {
        // p1003's second episode (index 1) needs pay. The click must not switch episodes, only
        // remember index 1 as the one waiting for payment.
        ProgramInfoActivity a = open("p1003", 1);
        ((EpisodeSelectorView) a.findViewById(R.id.episode_selector)).getButtons().get(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.mVideoPlayFragment.getCurrentEpisodeIndex());
        assertEquals(1, a.mPayIndex);
        assertFalse(a.isFullPlay());
        // the billing stand-in answers unpaid: the pay screen opens (log in first)
        Waits.threadsEnded("account-");
        assertEquals(1, payScreens(a));
        assertEquals(0, a.mVideoPlayFragment.getCurrentEpisodeIndex());
    }

    /** The end of a free episode before a paid one ends the play-through: its prompt opens one pay screen. */
    @Test
    public void theEndOfAFreeEpisodeBeforeAPaidOneOpensOnePayScreen() throws Exception {
        ProgramInfoActivity a = open("p1003", 1);
        // Advances past the end of the first episode with 2 s to spare. If that episode were 600 s
        // long, the clock moves 602 s. The next episode is paid, so play stops on index 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(a.mProgram.episodes.get(0).duration + 2));
        Waits.threadsEnded("account-");
        assertEquals(1, payScreens(a));
        assertEquals(0, a.mVideoPlayFragment.getCurrentEpisodeIndex());
        assertFalse(a.mVideoPlayFragment.isVideoPlaying());
    }

    /** The pay (or, logged out, login) screens the page has opened. */
    private static int payScreens(ProgramInfoActivity a) {
        // Drains the whole queue of started activities and counts only VipWebViewActivity among
        // them. Other intents are dropped, so a second call counts only screens opened after the
        // first.
        int count = 0;
        for (Intent next = shadowOf(a).getNextStartedActivity(); next != null; next = shadowOf(a).getNextStartedActivity()) {
            count += com.alvilin.launcher.VipWebViewActivity.class.getName().equals(next.getComponent().getClassName()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void tryTimeEndsThePlayUntilPaid() throws Exception {
        // The try-time rule needs a signed-in user without payment. Ann is signed in here and
        // signed out again by the after step.
        AccountTestSupport.setUp();
        AccountInfo info = AccountTestSupport.signIn("Ann");
        ProgramInfoActivity a = open("p1002", 2);
        a.findViewById(R.id.bt_play).performClick();
        assertTrue(a.isFullPlay());
        // 301 s of full-screen play passes p1002's try time, and the player stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertFalse(a.mVideoPlayFragment.isVideoPlaying());
        // Neither OK in full screen nor a fresh play click after BACK may restart play while
        // unpaid. BACK leaves full screen, and the play button then refuses to enter it.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(a.mVideoPlayFragment.isVideoPlaying());
        key(a, KeyEvent.KEYCODE_BACK);
        a.findViewById(R.id.bt_play).performClick();
        assertFalse(a.isFullPlay());
        assertFalse(a.mVideoPlayFragment.isVideoPlaying());

        // the pay checks asked so far have their (unpaid) answers; then the user pays
        Waits.threadsEnded("account-");
        // The payment is recorded for the signed-in user's openId, and the account refresh tells
        // the page. Play and full screen come back without another click.
        AccountStubs.pay(info.openId);
        AccountManager.refresh("paid");
        Waits.until(() -> a.mVideoPlayFragment.isVideoPlaying());
        assertTrue(a.isFullPlay());
    }

    @Test
    public void unknownProgramIsNotAvailable() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgramInfoActivity.class);
        // No category extra is set. The server answers 404 for "nope", and the page shows its
        // not-available notice over the video area.
        intent.putExtra("intent.extra.PROGRAM_ID", "nope");
        ProgramInfoActivity a = Robolectric.buildActivity(ProgramInfoActivity.class, intent).setup().get();
        View video = a.findViewById(R.id.fl_video_container);
        // the server's 404
        Waits.until(() -> video.getVisibility() == View.VISIBLE && notice(a).isShown(), Duration.ofMillis(50));
        // The info text is hidden, so only the notice tells the user why nothing plays.
        assertEquals(View.GONE, a.findViewById(R.id.tv_info).getVisibility());
        TextView notice = notice(a);
        assertEquals(a.getString(R.string.program_not_available), notice.getText().toString());
    }

    private static TextView notice(ProgramInfoActivity a) {
        // The notice is the second child of the player fragment's root view.
        return (TextView) ((android.view.ViewGroup) a.mVideoPlayFragment.getView()).getChildAt(1);
    }

    /** The info panel given a program without an intro, then one with an intro, shows the intro. */
    @Test
    public void anIntroShowsAfterAProgramWithoutOne() throws Exception {
        ProgramInfoActivity a = open("p1001", 1);
        String intro = a.mProgram.intro;
        // Sets the panel once with no intro and once with it restored. A view hidden for the
        // missing intro must become visible again on the second call.
        a.mProgram.intro = null;
        a.mInfoFragment.setContentData(a.mProgram, 1, false, true, 0);
        a.mProgram.intro = intro;
        a.mInfoFragment.setContentData(a.mProgram, 1, false, true, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.intro).getVisibility());
    }

    @Test
    public void favouriteToggles() throws Exception {
        ProgramInfoActivity a = open("p1005", 4);
        // The selected state changes on the click itself. The stored favourite is written later,
        // so it is awaited before the second click acts on it.
        a.findViewById(R.id.favorite).performClick();
        assertTrue(a.mInfoFragment.isFavSelected());
        Waits.until(() -> VideoDbOperator.queryRecord("p1005") != null && VideoDbOperator.queryRecord("p1005").isFaved());
        a.findViewById(R.id.favorite).performClick();
        assertFalse(a.mInfoFragment.isFavSelected());
    }

    @Test
    public void actorAndSubjectRecommendationOpenTheirScreens() throws Exception {
        ProgramInfoActivity a = open("p1003", 1);
        ((android.view.ViewGroup) a.findViewById(R.id.tab1)).getChildAt(1).performClick();
        Intent actor = shadowOf(a).getNextStartedActivity();
        assertEquals("a2", actor.getStringExtra("intent.extra.ACTOR_ID"));
        // The actor page is started from the captured intent and awaited until its program list
        // loads.
        ActorDetailInfoActivity actorPage = Robolectric.buildActivity(ActorDetailInfoActivity.class, actor).setup().get();
        Waits.until(() -> !actorPage.mPrograms.isEmpty());
        assertEquals("演员", actorPage.mDescription.getText().toString());
        assertTrue(actorPage.mPrograms.get(0).title.length() > 0);

        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(R.id.detail_recommend)).getChildAt(0);
        // The subject row is the sixth row (index 5), so at least six rows must have arrived.
        Waits.until(() -> rows.getChildCount() >= 6, Duration.ofMillis(100));
        android.support.v7.widget.RecyclerView subjects =
                (android.support.v7.widget.RecyclerView) ((android.view.ViewGroup) rows.getChildAt(5)).getChildAt(0);
        // A RecyclerView that was never measured and laid out has no child views to click.
        // measure(0, 0) passes unspecified specs, and layout gives it a 1920 by 200 box.
        subjects.measure(0, 0);
        subjects.layout(0, 0, 1920, 200);
        subjects.getChildAt(0).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        // The subject id travels as SUBJECT_RECOMMEND_ID. In the controller test it is the subject
        // row's first entry, s1.
        assertEquals("s1", list.getStringExtra("intent.extra.SUBJECT_RECOMMEND_ID"));
        RecommendListActivity listPage = Robolectric.buildActivity(RecommendListActivity.class, list).setup().get();
        Waits.until(() -> listPage.mPrograms != null);
        assertEquals(3, listPage.mPrograms.programs.size());
        assertEquals("好剧推荐", listPage.mTitle.getText().toString());
        // The list page's background turns into a BitmapDrawable once its image has loaded. The
        // test ends only after that, so the load does not outlive it.
        Waits.until(() -> listPage.getWindow().getDecorView().getBackground() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
