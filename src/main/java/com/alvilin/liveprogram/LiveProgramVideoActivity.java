/*
 * Plays the first episode of one program and reports the session. onCreate fetches the program and
 * its episodes on a worker thread. Back on the UI thread it sets the title and asks TencentMedia
 * to initialise. onMediaReady opens the player, and onPrepared starts it. Pause and resume pause
 * and restart playback and the periodic statistics update, and destroy stops the player and ends
 * the session.
 */
package com.alvilin.liveprogram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.alvilin.base.cache.ProgramFetcher;
import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.datacenter.statistic.custom.LiveProgramStatistics;
import com.alvilin.easyvideo.R;
import com.alvilin.liveprogram.model.LiveProgram;
import com.alvilin.media.tencent.TencentMedia;
import com.tencent.ktsdk.player.KtVideoPlayer;

import app.core.api.json.parser.program.ProgramParser;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The live program page in its plainest form: loads the program named by intent.extra.PROGRAM_ID
 * from the content server (program_info, program_episodes), shows its name and subtitle and plays its first episode with
 * the media player, reporting the session to LiveProgramStatistics (interval updates every
 * UPDATE_INTERVAL while shown).
 */
public class LiveProgramVideoActivity extends Activity implements KtVideoPlayer.Listener, TencentMedia.OnMediaReadyListener, Runnable {
    private String mProgramId;
    /**
     * Both fields are volatile because the worker thread writes them and the UI thread reads them.
     * When the fetch fails they stay null.
     */
    private volatile LiveProgram mProgram;
    private volatile EpisodeInfo mEpisode;
    private final KtVideoPlayer mPlayer = TencentMedia.createPlayer();
    private final LiveProgramStatistics mStatistics = new LiveProgramStatistics(this);
    /**
     * The handler is created with the activity on the main thread, so run() executes there.
     */
    private final Handler mHandler = new Handler();
    TextView mTitleView;

    public static void start(Context context, String programId) {
        context.startActivity(new Intent(context, LiveProgramVideoActivity.class).putExtra("intent.extra.PROGRAM_ID", programId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgramId = getIntent().getStringExtra("intent.extra.PROGRAM_ID");
        mTitleView = new TextView(this);
        mTitleView.setText(R.string.program_list_loading);
        // A single TextView is the whole screen. It shows the loading text, then the title or the
        // error text.
        setContentView(mTitleView);
        mPlayer.setListener(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = ProgramFetcher.fetch("program_info", Collections.singletonMap("program_id", mProgramId));
                    ProgramItem item = new ProgramParser().parse(new JSONObject(body));
                    // The episodes come from a second request and are assigned to item.episodes,
                    // so from() sees them.
                    item.episodes = new ProgramParser().parseEpisodes(new JSONObject(ProgramFetcher.fetch("program_episodes",
                            Collections.singletonMap("program_id", mProgramId))).getJSONArray("data"));
                    // A missing or empty list leaves mEpisode null. Only the first episode is ever
                    // opened.
                    mEpisode = item.episodes == null || item.episodes.isEmpty() ? null : item.episodes.get(0);
                    mProgram = LiveProgram.from(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after success and failure alike. On failure mProgram is null and the
                // error text is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveProgram p = mProgram;
                        // Without a subtitle only the name shows. Otherwise it is the name, one
                        // space, then the subtitle.
                        mTitleView.setText(p == null ? getString(R.string.program_list_error)
                                : p.getSubtitle() == null ? p.getName() : p.getName() + " " + p.getSubtitle());
                        TencentMedia.asyncInitMedia(LiveProgramVideoActivity.this);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onMediaReady() {
        EpisodeInfo e = mEpisode;
        mStatistics.onPlayStart();
        // The duration is multiplied by 1000, so for example 1800 becomes 1800000.
        mPlayer.open(e == null ? null : e.url, e == null ? 0 : e.duration * 1000, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a player left in STATE_PAUSED is restarted. On the first resume the player is not
        // open yet, and playback begins from onPrepared instead.
        if (mPlayer.getState() == KtVideoPlayer.STATE_PAUSED) {
            mPlayer.start();
            mStatistics.onPlayPrepared();
        }
        // Each resume starts one update chain, and onPause removes it, so updates stop while the
        // screen is hidden.
        mHandler.postDelayed(this, LiveProgramStatistics.UPDATE_INTERVAL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacks(this);
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mStatistics.onPlayPause(DateTimeUtil.currentTime());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
        mStatistics.onPlayEnd();
    }

    /** Interval update of the session. */
    @Override
    public void run() {
        // The method reposts itself, so updates repeat every UPDATE_INTERVAL until onPause removes
        // the callback.
        mStatistics.onIntervalUpdate();
        mHandler.postDelayed(this, LiveProgramStatistics.UPDATE_INTERVAL);
    }

    @Override
    public void onPrepared(KtVideoPlayer player) {
        // Playback begins as soon as the player is prepared, with no user action.
        player.start();
        mStatistics.onPlayPrepared();
    }

    @Override
    public void onPositionChanged(KtVideoPlayer player, int positionMs, int durationMs) {
    }

    @Override
    public void onCompletion(KtVideoPlayer player) {
        mStatistics.onPlayEnd();
    }

    @Override
    public void onError(KtVideoPlayer player, int code) {
        mStatistics.onPlayError(code);
    }

    public LiveProgram getProgram() {
        return mProgram;
    }

    public String getProgramId() {
        return mProgramId;
    }
}
