/*
 * Checks that ScoreReporter.updateScore sends one tog_score record per call to the stub stats
 * server. Each record carries the new total and the one before it, and the latest total is stored
 * in the tog_pref preferences.
 */
package com.alvilin.launcher.metro2;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.stubs.server.StatsStubs;
import com.alvilin.testhost.Waits;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScoreReporterTest {

    /** Each new points total is kept and reported together with the total before it. */
    @Test
    public void scoreUpdateIsKeptAndReportedWithPreviousTotal() throws Exception {
        UrlParamsModel.setHost(LocalServer.start());
        Context context = RuntimeEnvironment.getApplication();
        // The stub may already hold records, so the count is taken first and only the records
        // after it are checked.
        int from = StatsStubs.records("tog_score").size();
        ScoreReporter.updateScore(context, 120);
        ScoreReporter.updateScore(context, 150);

        // The reports arrive asynchronously. The wait looks for at least two new records, then the
        // assert requires exactly two.
        Waits.until(() -> StatsStubs.records("tog_score").size() >= from + 2);
        List<JsonObject> records = StatsStubs.records("tog_score");
        assertEquals(from + 2, records.size());
        assertEquals(120, records.get(from).get("current_score").getAsInt());
        // With no earlier total stored, the first report gives -1 as the previous score; the
        // second report gives 120.
        assertEquals(-1, records.get(from).get("last_score").getAsInt());
        assertEquals(150, records.get(from + 1).get("current_score").getAsInt());
        assertEquals(120, records.get(from + 1).get("last_score").getAsInt());
        assertEquals(150, context.getSharedPreferences("tog_pref", 0).getInt("tog_current_score", 0));
    }
}
