/*
 * Tests the program detail loader on its own, with a listener that records each callback as a
 * kind, a type and the data. load() answers asynchronously: first the program with its episodes
 * (type 1), then the recommend rows (type 2), so tests wait for a given number of events. Errors
 * carry the HTTP status as the type. After release(), answers that were already on their way must
 * not reach the listener.
 */
package com.alvilin.easyvideo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.entity.livevideo.LiveVideoEntry;
import com.alvilin.stubs.server.LocalServer;
import com.alvilin.testhost.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ProgramInfoControllerTest {
    /**
     * Each entry holds "ok" or "error", the type, and the data, which is null for errors.
     */
    final List<Object[]> events = new ArrayList<Object[]>();

    final PlayerEventListener listener = new PlayerEventListener() {
        public void onDataLoadSuccess(int type, Object data) {
            events.add(new Object[] {"ok", type, data});
        }

        public void onDataLoadError(int type) {
            events.add(new Object[] {"error", type, null});
        }

        public void onFavChanged(boolean isFaved) {
        }

        public void onPlayedEpisodesChange() {
        }
    };

    @Before
    public void setUp() {
        LocalServer.start();
    }

    private void waitEvents(int n) {
        Waits.until(() -> events.size() >= n);
    }

    @Test
    public void loadsProgramWithEpisodesThenRecommendations() throws Exception {
        new ProgramInfoController("p1003", 1, -1, listener).load();
        waitEvents(2);
        assertEquals(1, events.get(0)[1]);
        ProgramItem p = (ProgramItem) events.get(0)[2];
        assertEquals("城市之光", p.title);
        // The server data for p1003: three episodes, the second (index 1) paid, 120 s of try time,
        // and a first tab 主演 whose first id is a2.
        assertEquals(3, p.episodes.size());
        assertEquals(120, p.tryPlayDuration);
        assertTrue(p.episodes.get(1).needPay());
        assertEquals("主演", p.tabs.get(0).label);
        assertEquals("a2", p.tabs.get(0).ids.get(0));

        assertEquals(2, events.get(1)[1]);
        // Rows come in the order program, artist, subject. The subject row lists its subject, s1,
        // in the program id slot of its first entry.
        List<LiveVideoEntry> rows = (List<LiveVideoEntry>) events.get(1)[2];
        RecommendEntry programs = (RecommendEntry) rows.get(0);
        assertEquals("program", programs.type);
        assertEquals("artist", ((RecommendEntry) rows.get(1)).type);
        assertEquals("subject", ((RecommendEntry) rows.get(2)).type);
        assertEquals("s1", rows.get(2).getPrograms().get(0).getProgram_id());
    }

    @Test
    public void unknownProgramReportsNotFoundAndReleasedLoadReportsNothing() throws Exception {
        new ProgramInfoController("nope", 1, -1, listener).load();
        waitEvents(1);
        assertEquals("error", events.get(0)[0]);
        // An unknown id reports an error whose type is the server's 404 status.
        assertEquals(404, events.get(0)[1]);

        events.clear();
        ProgramInfoController c = new ProgramInfoController("p1001", 1, -1, listener);
        c.load();
        // Releasing right after load, while the request is still running, must drop its answers.
        c.release();
        // Waits for the loader's worker threads to end, so the empty check runs after the answers
        // would have arrived.
        Waits.threadsEnded("ProgramInfoController"); // its answers were posted, and dropped
        assertTrue(events.isEmpty());
    }
}
