package com.alvilin.easyvideo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.easyvideo.controller.PlaybackListener;
import com.alvilin.stubs.server.ContentStubs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.core.api.json.parser.program.ProgramParser;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VideoPlayFragmentTest {
    /** Hosts the player and counts the pay requests it makes. */
    public static class Host extends Activity implements PlaybackListener {
        int needCharge;

        @Override
        protected void onCreate(Bundle b) {
            super.onCreate(b);
            FrameLayout root = new FrameLayout(this);
            root.setId(1);
            setContentView(root);
        }

        public void onPlayStateChange(int s) {
        }

        public void onPositionChanged(int p, int d) {
        }

        public void onPrepared() {
        }

        public void onContentReplaced() {
        }

        public void onDefinitionChanged(int d) {
        }

        public void onCurrentEpisodeChange(int i) {
        }

        public void onPlayNeedCharge() {
            needCharge++;
        }

        public boolean onPreSwitchEpisode(int i, boolean prompt) {
            return false;
        }
    }

    private VideoPlayFragment play(Host host, String programId) throws Exception {
        JSONObject p = ContentStubs.data().getJSONArray("programs").getJSONObject(indexOf(programId));
        ProgramItem program = new ProgramParser().parse(p);
        VideoPlayFragment f = new VideoPlayFragment();
        host.getFragmentManager().beginTransaction().add(1, f).commitNow();
        assertTrue(f.setContentAndPrepare(program, program.episodes, new Bookmark(), false));
        f.startPlayAfterParamReady();
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private static int indexOf(String id) throws Exception {
        for (int i = 0; ; i++) {
            if (id.equals(ContentStubs.data().getJSONArray("programs").getJSONObject(i).getString("id"))) {
                return i;
            }
        }
    }

    @Test
    public void freeEpisodePlaysAndMovesOn() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        VideoPlayFragment f = play(host, "p1001");
        assertTrue(f.isVideoPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1502));
        assertEquals(1, f.getCurrentEpisodeIndex());
        assertTrue(f.isVideoPlaying());
        assertEquals(0, host.needCharge);
    }

    @Test
    public void paidEpisodeStopsAtItsTryTimeAndAsksForPayment() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        VideoPlayFragment f = play(host, "p1002");
        assertTrue(f.isVideoPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(400));
        assertFalse(f.isVideoPlaying());
        assertEquals(1, host.needCharge);
        // A forbidden try play does not start again.
        f.setForbidTryPlay(true);
        f.replay();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(f.isVideoPlaying());
    }

    @Test
    public void paidEpisodeWithoutTryTimeDoesNotPlay() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        VideoPlayFragment f = play(host, "p1006");
        assertFalse(f.isVideoPlaying());
        assertEquals(1, host.needCharge);
    }
}
