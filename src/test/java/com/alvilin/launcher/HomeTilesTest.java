/*
 * Tests how the 推荐节目 tile's timed item refreshes when the /cell_update route fails or sends an
 * item with no image. Each test starts the home, waits for the first timed item, swaps the route
 * on the local server, then moves the clock on a minute per round until the tile has asked again.
 * The @After method registers the default routes again, so later tests do not get these replies.
 */
package com.alvilin.launcher;

import static org.junit.Assert.assertTrue;

import com.alvilin.stubs.server.LauncherStubs;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.testhost.Waits;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** The timed item of the tile 推荐节目 (cell c3), as the tile asks the server for it every 30 minutes. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w1280dp-h720dp-land-mdpi")
public class HomeTilesTest {

    @After
    public void restoreServer() {
        LauncherStubs.register();
    }

    @Test
    public void failedTileRequestKeepsTimedItemAndAsksAgain() {
        MainActivity activity = HomeTestSupport.startHome().get();
        // Waiting for the first timed item before swapping the route means any change seen later
        // comes from a refresh.
        HomeTestSupport.waitFor(() -> HomeTestSupport.pageTexts(activity).get(0).contains("黑夜追踪"));
        AtomicInteger asked = new AtomicInteger();
        // Each request is counted and answered with status 500 and a plain-text body.
        LocalServer.route("/cell_update", ex -> {
            asked.incrementAndGet();
            LocalServer.reply(ex, 500, "text/plain", "down");
        });
        // The request after the failed one comes only once the failed one was handled.
        waitMinutes(() -> asked.get() >= 2);
        assertTrue(HomeTestSupport.pageTexts(activity).get(0).toString(),
                HomeTestSupport.pageTexts(activity).get(0).contains("黑夜追踪"));
    }

    @Test
    public void timedItemWithoutImageIsShown() {
        MainActivity activity = HomeTestSupport.startHome().get();
        HomeTestSupport.waitFor(() -> HomeTestSupport.pageTexts(activity).get(0).contains("黑夜追踪"));
        // The item's content has a label and title but no image field.
        LocalServer.route("/cell_update", ex -> LocalServer.reply(ex, 200, "application/json; charset=utf-8",
                "{\"start_time\":1609459200000,\"end_time\":4102444800000,\"content\":{\"id\":\"i3c\","
                        + "\"type\":\"recommend\",\"label\":\"无图节目\",\"title\":\"无图节目\",\"label_status\":1}}"));
        waitMinutes(() -> HomeTestSupport.pageTexts(activity).get(0).contains("无图节目"));
    }

    /** Waits while the home's clock moves on a minute a round (the tile asks every 30 minutes). */
    private static void waitMinutes(Callable<Boolean> done) {
        Waits.until(done, Duration.ofMinutes(1));
    }
}
