package com.alvilin.datacenter.statistic.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.liveprogram.LiveProgramVideoActivity;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.stubs.server.StatsStubs;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** A live-program play session as its records reach the local statistics server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LiveProgramStatisticsTest {
    private static final String STAT_ID = "562f8230a310473e74a3b811";

    @Test
    public void sessionRecordsCountersAndEndsOnPlayEnd() {
        LiveProgramVideoActivity activity = open("p1001");
        int from = StatsStubs.records(STAT_ID).size();
        LiveProgramStatistics stats = new LiveProgramStatistics(activity);
        stats.onPlayStart();
        stats.onPlayPrepared();
        stats.onPlayError(7);
        stats.onPlayError(9);
        stats.onPlayEnd();

        JsonObject end = awaitRecords(from, 5).get(4);
        assertEquals("event_session_end", end.get("event_type").getAsString());
        assertEquals("p1001", end.get("program_id").getAsString());
        assertEquals("山河故事-全3集", end.get("program_title").getAsString());
        assertEquals(activity.getProgram().getDuration(), end.get("program_duration").getAsLong());
        assertEquals(1, end.get("play_times").getAsInt());
        assertEquals(2, end.get("error_times").getAsInt());
        assertEquals(9, end.get("error_code").getAsInt());
        assertTrue(end.get("session_id").getAsString().startsWith("p1001"));
        assertEquals("event_session_start", StatsStubs.records(STAT_ID).get(from).get("event_type").getAsString());
    }

    /** A playing span longer than 1.5 update intervals counts as one interval; paused time not at all. */
    @Test
    public void playbackDurationIsCappedPerSpanAndStopsWhilePaused() {
        LiveProgramVideoActivity activity = open("p1001");
        int from = StatsStubs.records(STAT_ID).size();
        LiveProgramStatistics stats = new LiveProgramStatistics(activity);
        stats.onPlayStart();
        stats.onPlayPrepared();
        stats.onPlayPause(DateTimeUtil.currentTime() + 100000);
        stats.onPlayPause(DateTimeUtil.currentTime() + 100000);
        long before = DateTimeUtil.currentTime();
        stats.onPlayPrepared();
        stats.onPlayPause(before + 20000);

        List<JsonObject> records = awaitRecords(from, 4);
        assertEquals(30000, records.get(1).get("playback_duration").getAsLong());
        assertEquals(30000, records.get(2).get("playback_duration").getAsLong());
        long total = records.get(3).get("playback_duration").getAsLong();
        assertTrue(String.valueOf(total), total > 49000 && total <= 50000);
    }

    private static LiveProgramVideoActivity open(String programId) {
        UrlParamsModel.setHost(LocalServer.start());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveProgramVideoActivity.class)
                .putExtra("intent.extra.PROGRAM_ID", programId);
        LiveProgramVideoActivity activity = Robolectric.buildActivity(LiveProgramVideoActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && activity.getProgram() == null; i++) {
            pause();
        }
        assertNotNull(activity.getProgram());
        return activity;
    }

    private static List<JsonObject> awaitRecords(int from, int count) {
        for (int i = 0; i < 400 && StatsStubs.records(STAT_ID).size() < from + count; i++) {
            pause();
        }
        List<JsonObject> all = StatsStubs.records(STAT_ID);
        assertEquals(from + count, all.size());
        return all.subList(from, all.size());
    }

    private static void pause() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(25);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
