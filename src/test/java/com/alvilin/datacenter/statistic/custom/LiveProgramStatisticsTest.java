/*
 * Opens LiveProgramVideoActivity for a program id, with the URL host on the local server, and
 * reads the records its play session sends under one stat id. A session produces a start record,
 * interval updates and an end record carrying counters such as play and error times. open waits
 * for the first record, so later steps act on a started session. Each test counts records from a
 * baseline index, so sessions from earlier tests are ignored.
 */
package com.alvilin.datacenter.statistic.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.liveprogram.LiveProgramVideoActivity;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.stubs.server.StatsStubs;
import com.alvilin.testhost.Waits;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** A live-program play session, run by LiveProgramVideoActivity, as its records reach the local statistics server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LiveProgramStatisticsTest {
    /**
     * Every record of a play session carries this stat_id; StatsStubs.records filters on it.
     */
    private static final String STAT_ID = "562f8230a310473e74a3b811";

    /**
     * Start, an interval update, a pause (paused time not counted), resume and finish. The session
     * counts wall-clock time: the test lets 200 ms of it pass while playing and 1 s while paused.
     */
    @Test
    public void playedSessionRecordsCountersAndEndsOnFinish() throws Exception {
        int from = StatsStubs.records(STAT_ID).size();
        // Wall-clock start. The end record's playback_duration must stay within the elapsed time
        // less the 1 s paused.
        long start = System.currentTimeMillis();
        ActivityController<LiveProgramVideoActivity> controller = open("p1001");
        Thread.sleep(200);
        // UPDATE_INTERVAL in ms, cut to whole seconds, plus one, so at least one interval update
        // fires; for example 60000 gives 61 s. Only the looper's clock moves, not wall-clock time,
        // so this adds nothing to the measured duration.
        play(LiveProgramStatistics.UPDATE_INTERVAL / 1000 + 1);
        controller.pause();
        Thread.sleep(1000);
        controller.resume();
        // Pause, stop and destroy take the activity down, which ends the session.
        controller.pause().stop().destroy();
        long elapsed = System.currentTimeMillis() - start;

        // Exactly six new records: the start at 0, an interval update carrying exit_time at 1 and
        // the end at 5. Records 2 to 4 are not inspected.
        List<JsonObject> records = awaitRecords(from, 6);
        assertEquals("event_session_start", records.get(0).get("event_type").getAsString());
        assertTrue(records.get(1).has("exit_time"));
        long played = records.get(1).get("playback_duration").getAsLong();
        JsonObject end = records.get(5);
        long total = end.get("playback_duration").getAsLong();
        // For example, 200 ms played, a 1000 ms pause and 1400 ms elapsed allow a total between
        // played and 400 ms.
        assertTrue(played + " " + total + " " + elapsed, played >= 200 && total >= played && total <= elapsed - 1000);
        assertEquals("event_session_end", end.get("event_type").getAsString());
        assertEquals("p1001", end.get("program_id").getAsString());
        assertEquals("山河故事-全3集", end.get("program_title").getAsString());
        // Title and duration come from the local server's data for p1001.
        assertEquals(1500, end.get("program_duration").getAsLong());
        assertEquals(1, end.get("play_times").getAsInt());
        assertEquals(0, end.get("error_times").getAsInt());
        assertTrue(end.get("session_id").getAsString().startsWith("p1001"));
    }

    /** A program the player can't open counts its error in the session. */
    @Test
    public void unplayableProgramRecordsError() {
        int from = StatsStubs.records(STAT_ID).size();
        // p9999 is a program the player cannot open, so the session ends with no playback.
        open("p9999").pause().stop().destroy();

        // Only four records here: the failed session's end record comes at index 3, with a 404
        // error code and zero playback.
        JsonObject end = awaitRecords(from, 4).get(3);
        assertEquals("event_session_end", end.get("event_type").getAsString());
        assertEquals(1, end.get("error_times").getAsInt());
        assertEquals(404, end.get("error_code").getAsInt());
        assertEquals(0, end.get("playback_duration").getAsLong());
    }

    /** Starts the activity with its intent and waits until its session has started. */
    private static ActivityController<LiveProgramVideoActivity> open(String programId) {
        UrlParamsModel.setHost(LocalServer.start());
        // The baseline is taken inside open, so the wait ends on the first record this session
        // sends.
        int from = StatsStubs.records(STAT_ID).size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveProgramVideoActivity.class)
                .putExtra("intent.extra.PROGRAM_ID", programId);
        ActivityController<LiveProgramVideoActivity> controller = Robolectric.buildActivity(LiveProgramVideoActivity.class, intent).setup();
        Waits.until(() -> StatsStubs.records(STAT_ID).size() > from);
        return controller;
    }

    /**
     * Advances only the main looper's clock, running tasks due within that time.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Waits for at least count new records, then asserts there are exactly that many. Extra
     * records fail the test and are printed as its message.
     */
    private static List<JsonObject> awaitRecords(int from, int count) {
        Waits.until(() -> StatsStubs.records(STAT_ID).size() >= from + count);
        List<JsonObject> all = StatsStubs.records(STAT_ID);
        assertEquals(all.subList(from, all.size()).toString(), from + count, all.size());
        return all.subList(from, all.size());
    }
}
