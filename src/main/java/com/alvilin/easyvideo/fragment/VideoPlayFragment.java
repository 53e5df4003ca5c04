/*
 * Plays an episode list of one program through one player, with this fragment as the player's
 * listener. setContentAndPrepare stores the program, a copy of the episodes and the bookmark, then
 * marks the content ready. startPlayAfterParamReady or a switch then reaches startParseUrl, which
 * applies the pay gate and opens the episode at the resume position. Player callbacks drive the
 * rest: onPrepared starts playback, onPositionChanged ends a try at its limit, and onCompletion
 * moves on or ends the play-through. State codes 1, 2 and 3 are reported to the activity after
 * start, after pause or stop, and at the end. saveRecord writes the shared Bookmark and persists
 * it on a background thread.
 */
package com.alvilin.easyvideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvilin.account.AccountManager;
import com.alvilin.backend.IBackendService;
import com.alvilin.backend.databaseIO.livevideo.VideoDbOperator;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.LogUtil;
import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.easyvideo.controller.PlaybackListener;
import com.alvilin.easyvideo.controller.PlayerEventListener;
import com.alvilin.eyeprotect.lock.EyeProtectHelper;
import com.alvilin.eyeprotect.lock.EyeProtectLockWindow;
import com.alvilin.media.tencent.TencentMedia;
import com.tencent.ktsdk.player.KtVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail page's player: plays the program's episodes (or its trailers) through the media
 * SDK, keeps the play record, and enforces the pay gate: an episode that needs payment plays only
 * for the program's try time (then onPlayNeedCharge), and not at all while try play is forbidden.
 */
public class VideoPlayFragment extends Fragment implements KtVideoPlayer.Listener {
    private static final String TAG = "VideoPlayFragment";
    /**
     * Milliseconds, like every player position here: one left or right press moves 10 seconds.
     */
    private static final int SEEK_STEP = 10000;

    /** Told when a play-through ends. */
    public interface PlayFinishCallback {
        /** True when the end of the program should prompt payment instead of moving on. */
        boolean onPlayCompleted();

        /**
         * pendingIndex is -1 when the list ran out or the last episode's completion asked for
         * payment. Otherwise it is the index an automatic move was refused.
         */
        void onPlayAllFinished(int pendingIndex);
    }

    /** The surface area of the video. */
    static class VideoLayout extends FrameLayout {
        VideoLayout(Context context) {
            super(context);
        }

        void setSurfaceSize(int width, int height, boolean fullScreen) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            // Missing layout params or a zero or negative size leave the current size unchanged.
            if (lp != null && width > 0 && height > 0) {
                lp.width = width;
                lp.height = height;
                setLayoutParams(lp);
            }
        }
    }

    /** The player's overlay: notices (network, unavailable program, seek) over the video. */
    static class MainView extends FrameLayout {
        /**
         * One centred view is shared by all notices, so a new notice replaces the previous text.
         */
        final TextView mNotice;

        MainView(Context context) {
            super(context);
            mNotice = new TextView(context);
            mNotice.setVisibility(GONE);
            addView(mNotice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }

        boolean isAdPlaying() {
            return false;
        }

        void showNotice(int resId) {
            mNotice.setText(resId);
            mNotice.setVisibility(VISIBLE);
        }

        void hideNotice() {
            mNotice.setVisibility(GONE);
        }
    }

    boolean mHideNavigation;
    long mHideDelayDuration = 5000;
    /**
     * saveRecord counts an episode as watched at 180000 ms of position (three minutes) or at 10
     * percent of the duration, whichever comes first.
     */
    int mBecomeHistoryPositionThreshold = 180000;
    int mBecomeHistoryRatioThreshold = 10;
    /**
     * While false, startParseUrl opens nothing.
     */
    boolean mNetworkAvailable = true;
    boolean mIsPlayStarted;
    MainView mMainView;
    VideoLayout mVideoLayout;
    /**
     * Stored on the fragment because changeFullRatio only posts the resize, and onPrepared posts
     * it again once a video is ready.
     */
    int mWidth;
    int mHeight;
    boolean mIsFullScreenModel;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final KtVideoPlayer mPlayer = TencentMedia.createPlayer();
    private PlaybackListener mPlaybackListener;
    private PlayerEventListener mEventListener;
    private PlayFinishCallback mFinishCallback;
    private EyeProtectHelper.DismissListener mDismissListener;
    private final EyeProtectLockWindow mEyeProtectLock = new EyeProtectLockWindow();
    private NetworkStateReceiver mNetworkReceiver;
    private IBackendService mBackendService;
    private ProgramItem mProgram;
    /**
     * Always a private copy, so changes to the caller's list cannot shift mIndex.
     */
    private List<EpisodeInfo> mEpisodes = new ArrayList<EpisodeInfo>();
    private boolean mTrailerMode;
    /**
     * One Bookmark object is changed in place by saveRecord and setFavStatus and handed by
     * reference to their database threads.
     */
    private Bookmark mRecord;
    private int mIndex;
    /**
     * Milliseconds. startParseUrl uses it once and sets it back to 0, so only the next open
     * resumes there.
     */
    private int mStartPosition;
    private boolean mForbidTryPlay;
    /**
     * True only while the current episode plays as a try. Cleared at every open and when the try
     * time runs out.
     */
    private boolean mTryLimited;
    private boolean mFinished;
    /**
     * Gates startPlayAfterParamReady. Set by setContentAndPrepare and cleared by
     * resetViewBeforeOpenPlayer.
     */
    private boolean mContentReady;
    private int mDefinition;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both roles are optional; if the activity lacks one, that listener stays null, and every
        // call to it is null-checked.
        if (activity instanceof PlaybackListener) {
            mPlaybackListener = (PlaybackListener) activity;
        }
        if (activity instanceof PlayerEventListener) {
            mEventListener = (PlayerEventListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new HideNavigationParser(this, "hide_navigation_config").parse(OnlineParamsLoader.getString("hide_navigation_config", null));
        new HistoryThresholdParser(this, "history_threshold").parse(OnlineParamsLoader.getString("history_threshold", null));
        // Registered before any open, so all player callbacks reach this fragment.
        mPlayer.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        mMainView = new MainView(context);
        mVideoLayout = new VideoLayout(context);
        mVideoLayout.setBackgroundColor(0xff000000);
        // Index 0 puts the video below the notice TextView, so notices draw over the picture.
        mMainView.addView(mVideoLayout, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mNetworkReceiver = new NetworkStateReceiver(this);
        // Registered per view on the inflater's context and unregistered on the same context in
        // onDestroyView.
        context.registerReceiver(mNetworkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        return mMainView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNetworkReceiver != null) {
            mMainView.getContext().unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
        // Drops posted resizes, seek notices and next-episode moves, so none of them runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        mEyeProtectLock.dismiss();
    }

    public void setEyeProtectWindowDismissListener(EyeProtectHelper.DismissListener listener) {
        mDismissListener = listener;
    }

    public void setOnPlayFinishCallback(PlayFinishCallback callback) {
        mFinishCallback = callback;
    }

    /** Takes the program and the record to resume from; false when there is nothing to play. */
    public boolean setContentAndPrepare(ProgramItem program, List<EpisodeInfo> episodes, Bookmark record, boolean trailer) {
        if (program == null || episodes == null) {
            return false;
        }
        mProgram = program;
        mEpisodes = new ArrayList<EpisodeInfo>(episodes);
        mTrailerMode = trailer;
        mRecord = record;
        // With 5 episodes, a record at index 2 and position 65000 resumes episode 2 at 65000. A
        // record at index 7 falls back to episode 0, and since 0 differs from 7 it starts at 0. A
        // negative saved position starts at 0.
        mIndex = record != null && record.episodeIndex >= 0 && record.episodeIndex < mEpisodes.size() ? record.episodeIndex : 0;
        mStartPosition = record != null && mIndex == record.episodeIndex ? Math.max(0, record.position) : 0;
        // Nothing plays yet; the caller starts playback with startPlayAfterParamReady.
        mFinished = false;
        mContentReady = true;
        if (mPlaybackListener != null) {
            mPlaybackListener.onContentReplaced();
        }
        return true;
    }

    public void updateEpisodes(ProgramItem program) {
        mProgram = program;
        // In trailer mode the trailer list stays. mIndex is never adjusted, so with a shorter list
        // getCurrentEpisode can become null and opens do nothing.
        if (!mTrailerMode) {
            mEpisodes = new ArrayList<EpisodeInfo>(program.episodes);
        }
    }

    public void resetEpisodes(boolean trailer, List<EpisodeInfo> episodes) {
        // Stops and rewinds to the first episode without playing; the caller must start it again.
        mPlayer.stop();
        mTrailerMode = trailer;
        mEpisodes = new ArrayList<EpisodeInfo>(episodes);
        mIndex = 0;
        mStartPosition = 0;
        mFinished = false;
    }

    /** Starts the current episode (at the saved position) once the content is set. */
    public void startPlayAfterParamReady() {
        if (mContentReady) {
            startParseUrl();
        }
    }

    /** Opens the current episode, unless the pay gate keeps it closed. */
    void startParseUrl() {
        EpisodeInfo episode = getCurrentEpisode();
        if (episode == null || !mNetworkAvailable) {
            return;
        }
        mTryLimited = false;
        if (isRestricted(episode)) {
            // A blocked episode stops the player. The charge prompt comes only when try play is
            // allowed but the program has no try time; a forbidden try stays silent.
            if (mForbidTryPlay || mProgram.tryPlayDuration <= 0) {
                LogUtil.i(TAG, "episode needs payment, not played");
                mPlayer.stop();
                if (!mForbidTryPlay && mPlaybackListener != null) {
                    mPlaybackListener.onPlayNeedCharge();
                }
                return;
            }
            mTryLimited = true;
        }
        mMainView.hideNotice();
        mFinished = false;
        int start = mStartPosition;
        mStartPosition = 0;
        // With a try time of 360 s the limit is 360000 ms: a saved start of 400000 becomes 0,
        // while 120000 is kept.
        if (mTryLimited && start >= mProgram.tryPlayDuration * 1000) {
            // a try plays the episode's first seconds only
            start = 0;
        }
        // Episode durations are in seconds and are converted to milliseconds for the player.
        mPlayer.open(episode.url, episode.duration * 1000, start);
        // Set when the open is requested, before the player reports prepared.
        mIsPlayStarted = true;
        if (mPlaybackListener != null) {
            // Reported on every open, including a replay of the same index.
            mPlaybackListener.onCurrentEpisodeChange(mIndex);
        }
    }

    /** An episode needs payment when the program must be bought and the episode is not free. */
    private boolean isRestricted(EpisodeInfo episode) {
        // A null program or trailer mode is never restricted. Both needPay and the account's need
        // to buy must hold.
        return !mTrailerMode && mProgram != null && episode.needPay() && AccountManager.isNeedBuy(mProgram.vipType);
    }

    /** The current episode needs payment and may not (or no longer) be tried. */
    private boolean isPayRequired() {
        EpisodeInfo episode = getCurrentEpisode();
        // Same test as the blocking branch of startParseUrl; mProgram is non-null here because
        // isRestricted checked it.
        return episode != null && isRestricted(episode) && (mForbidTryPlay || mProgram.tryPlayDuration <= 0);
    }

    public boolean switchToEpisode(int index) {
        return switchToEpisode(index, true);
    }

    /** prompt false leaves the pay prompt of a blocked episode to the caller. */
    private boolean switchToEpisode(int index, boolean prompt) {
        if (index < 0 || index >= mEpisodes.size()) {
            return false;
        }
        // The listener may veto a real episode change by returning true. Trailers and a switch to
        // the current index skip the check, and the same index reopens from 0.
        if (!mTrailerMode && mPlaybackListener != null && index != mIndex && mPlaybackListener.onPreSwitchEpisode(index, prompt)) {
            return false;
        }
        // Saved before mIndex changes, so the record keeps the outgoing episode's position.
        saveRecord();
        mIndex = index;
        // A switch always starts the episode from 0; resume positions apply only through
        // setContentAndPrepare.
        mStartPosition = 0;
        startParseUrl();
        // True means the index moved; startParseUrl may still have refused the new episode.
        return true;
    }

    public void nextOrPreviousByUser(boolean next) {
        // Out of range does nothing, e.g. previous on the first episode.
        switchToEpisode(mIndex + (next ? 1 : -1));
    }

    /**
     * Moves to the next episode; at the end of the list the play-through is over. An automatic
     * move that a paid episode blocks ends the play-through, whose end prompts (onPlayAllFinished).
     */
    void next(boolean byUser, boolean auto, boolean loop) {
        // With 5 episodes: at index 4 without loop the play-through ends with -1. At index 2 with
        // an automatic move vetoed it ends with 3. A vetoed user move just stays.
        if (mIndex + 1 < mEpisodes.size()) {
            if (!switchToEpisode(mIndex + 1, !auto) && auto) {
                allFinished(mIndex + 1);
            }
        } else if (loop) {
            switchToEpisode(0);
        } else {
            allFinished(-1);
        }
    }

    private void allFinished(int pendingIndex) {
        // Code 3 is the finished state; isVideoFinished reports this flag.
        mFinished = true;
        if (mPlaybackListener != null) {
            mPlaybackListener.onPlayStateChange(3);
        }
        if (mFinishCallback != null) {
            mFinishCallback.onPlayAllFinished(pendingIndex);
        }
    }

    public int getCurrentEpisodeIndex() {
        return mIndex;
    }

    public EpisodeInfo getCurrentEpisode() {
        return mIndex >= 0 && mIndex < mEpisodes.size() ? mEpisodes.get(mIndex) : null;
    }

    public int getDefinition() {
        return mDefinition;
    }

    public boolean isVideoPlaying() {
        return mPlayer.isPlaying();
    }

    public boolean isVideoPaused() {
        return mPlayer.getState() == KtVideoPlayer.STATE_PAUSED;
    }

    public boolean isVideoFinished() {
        return mFinished;
    }

    /**
     * Checked in order: playing pauses, a pay-required episode prompts, and paused resumes. A
     * stopped or idle player, such as after a try ran out, matches none of them, so nothing
     * happens.
     */
    public void switchPlayOrPause() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            // Saved at the pause point while the player is not yet idle.
            saveRecord();
            notifyState(2);
        } else if (isPayRequired()) {
            if (mPlaybackListener != null) {
                mPlaybackListener.onPlayNeedCharge();
            }
        } else if (isVideoPaused()) {
            mPlayer.start();
            notifyState(1);
        }
    }

    public void replay() {
        // Runs through startParseUrl, so the pay gate and try limit apply again.
        mStartPosition = 0;
        startParseUrl();
    }

    /** Goes back to the start of the current episode without playing. */
    public void prepareReplay() {
        mPlayer.stop();
        mStartPosition = 0;
    }

    public void addProgressPosition(int delta) {
        // Delta in ms: at 30000, a left press asks for 20000. A result below 0 reaches
        // seekToPosition unchanged.
        seekToPosition(mPlayer.getCurrentPosition() + delta);
    }

    public void seekToPosition(int position) {
        if (mTryLimited) {
            // With a 300 s try, 295000 plus 10000 is clamped to 300000, which onPositionChanged
            // then treats as the end of the try.
            position = Math.min(position, mProgram.tryPlayDuration * 1000);
        }
        mPlayer.seekTo(position);
        if (position <= 0) {
            // Posted on the main handler, so onDestroy removes it if it has not run.
            mHandler.post(new SeekNoticeRunnable(this));
        }
    }

    public void setForbidTryPlay(boolean forbid) {
        mForbidTryPlay = forbid;
        // Only a running try is paused; a free or paid episode keeps playing, and later opens of
        // restricted episodes are blocked in startParseUrl.
        if (forbid && mTryLimited) {
            mPlayer.pause();
        }
    }

    /** Keeps the favourite mark in the play record. */
    public void setFavStatus(boolean faved) {
        if (mRecord == null) {
            return;
        }
        // Persisted at once, with no watch threshold, on its own thread.
        mRecord.favorite = faved ? 1 : 0;
        final Bookmark record = mRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoDbOperator.addOrUpdateRecord(record, true, true);
            }
        }).start();
    }

    public void changeFullRatio(boolean fullScreen, int width, int height) {
        mIsFullScreenModel = fullScreen;
        mWidth = width;
        mHeight = height;
        // Before onCreateView only the values are stored; onPrepared posts the resize again later.
        if (mVideoLayout != null) {
            mHandler.post(new SurfaceSizeUpdater(this));
        }
    }

    public void setLayout(int width, int height) {
        // Keeps the current full-screen flag.
        changeFullRatio(mIsFullScreenModel, width, height);
    }

    public void programNotAvailable() {
        mPlayer.stop();
        if (mMainView != null) {
            // Shown only once the view exists; the player is stopped either way.
            mMainView.showNotice(com.alvilin.easyvideo.R.string.program_not_available);
        }
    }

    public void resetViewBeforeOpenPlayer() {
        // Must come before stop, because saveRecord skips an idle player.
        saveRecord();
        mPlayer.stop();
        // The next start waits for a new setContentAndPrepare.
        mContentReady = false;
        mFinished = false;
        mTrailerMode = false;
        mForbidTryPlay = false;
        if (mMainView != null) {
            mMainView.hideNotice();
        }
    }

    public void onPreExit() {
        // Saved before stop for the same reason: an idle player is not recorded.
        saveRecord();
        mPlayer.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paused on stop; nothing here resumes it on return.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
            notifyState(2);
        }
        saveRecord();
    }

    /** Full-screen keys: OK pauses/resumes, left/right seek, up/down change the episode. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                switchPlayOrPause();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                addProgressPosition(-SEEK_STEP);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                addProgressPosition(SEEK_STEP);
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down moves to the next episode and up to the previous one.
                nextOrPreviousByUser(keyCode == KeyEvent.KEYCODE_DPAD_DOWN);
                return true;
            default:
                return false;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /** The page hands keys here first in full screen; a key press goes to onKeyDown. */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key repeats are also ACTION_DOWN, so holding left or right seeks another 10 s per
        // repeat. Key ups are never consumed.
        return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(event.getKeyCode(), event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A tap toggles on release, not on touch down.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            switchPlayOrPause();
            return true;
        }
        return false;
    }

    public void onMobileNetworkNotice() {
        if (mPlayer.isPlaying()) {
            // Pauses only a playing video; the notice is shown either way.
            switchPlayOrPause();
        }
        mMainView.showNotice(com.alvilin.easyvideo.R.string.mobile_network_notice);
    }

    public void onMobileNetworkNoticeCancel() {
        mMainView.hideNotice();
        // Only a paused player resumes; a stopped one stays stopped.
        if (isVideoPaused()) {
            switchPlayOrPause();
        }
    }

    public void updateBackendServiceInstance(IBackendService service) {
        mBackendService = service;
    }

    public void registerCallbacksAndSyncDatasToBackendService() {
        LogUtil.d(TAG, "backend service linked: " + (mBackendService != null));
    }

    public void onUnbindBackendService() {
        mBackendService = null;
    }

    private void notifyState(int state) {
        if (mPlaybackListener != null) {
            mPlaybackListener.onPlayStateChange(state);
        }
    }

    /** Stores where the user is, once the episode has been watched long enough to count. */
    private void saveRecord() {
        EpisodeInfo episode = getCurrentEpisode();
        // No record, no episode, trailer mode or an idle player means nothing is stored.
        if (mRecord == null || episode == null || mTrailerMode || mPlayer.getState() == KtVideoPlayer.STATE_IDLE) {
            return;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        // 100L keeps the percentage in long arithmetic; an int product would overflow past about
        // 21474836 ms. Example: 240000 of 2400000 is 10 percent and counts, and 180000 counts by
        // position alone.
        boolean counts = position >= mBecomeHistoryPositionThreshold
                || (duration > 0 && position * 100L / duration >= mBecomeHistoryRatioThreshold);
        // These fields change in memory on every call, but they are written to the database only
        // when the watch counts.
        mRecord.episodeIndex = mIndex;
        mRecord.episodeSeq = episode.seq;
        mRecord.episodeId = episode.episodeId;
        mRecord.position = position;
        mRecord.playTime = position;
        mRecord.duration = duration;
        mRecord.playProgress = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (counts) {
            String seq = String.valueOf(episode.seq);
            String played = mRecord.playedEpisodes == null ? "" : mRecord.playedEpisodes;
            // Commas on both sides match whole numbers only: with "1,12" and seq 2, ",1,12," lacks
            // ",2,", so the list becomes "1,12,2".
            if (!("," + played + ",").contains("," + seq + ",")) {
                mRecord.playedEpisodes = played.length() == 0 ? seq : played + "," + seq;
                if (mEventListener != null) {
                    // Fired only when a new episode number joins the list.
                    mEventListener.onPlayedEpisodesChange();
                }
            }
            final Bookmark record = mRecord;
            // Each counted save starts its own thread with the shared Bookmark.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VideoDbOperator.addOrUpdateRecord(record, true, true);
                }
            }).start();
        }
    }

    @Override
    public void onPrepared(KtVideoPlayer player) {
        // The resize is posted because sizes may have been stored before a video existed. Playback
        // starts at once on prepare and is reported as state 1.
        mHandler.post(new SurfaceSizeUpdater(this));
        player.start();
        notifyState(1);
        if (mPlaybackListener != null) {
            mPlaybackListener.onPrepared();
        }
    }

    @Override
    public void onPositionChanged(KtVideoPlayer player, int position, int duration) {
        // Checked before anything else. When the lock triggers, this tick's progress report and
        // try check are skipped; the backend service may be null.
        if (mEyeProtectLock.onPositionChanged(position, mBackendService)) {
            player.pause();
            notifyState(2);
            mEyeProtectLock.show(getActivity(), mDismissListener);
            return;
        }
        if (mPlaybackListener != null) {
            mPlaybackListener.onPositionChanged(position, duration);
        }
        // mTryLimited is cleared first so this fires once. With a 360 s try, the first report at
        // or past 360000 ms ends the try.
        if (mTryLimited && position >= mProgram.tryPlayDuration * 1000) {
            LogUtil.i(TAG, "try play time is over");
            mTryLimited = false;
            // Closed, not paused: nothing resumes it; once paid it goes on from here.
            saveRecord();
            mStartPosition = position;
            player.stop();
            notifyState(2);
            if (mPlaybackListener != null) {
                mPlaybackListener.onPlayNeedCharge();
            }
        }
    }

    @Override
    public void onCompletion(KtVideoPlayer player) {
        saveRecord();
        // On the last episode, the callback can end with a prompt instead of moving on. Otherwise
        // the move is posted to the main handler.
        if (mIndex + 1 >= mEpisodes.size() && mFinishCallback != null && mFinishCallback.onPlayCompleted()) {
            allFinished(-1);
            return;
        }
        mHandler.post(new NextProgramRunnable(this));
    }

    @Override
    public void onError(KtVideoPlayer player, int code) {
        LogUtil.e(TAG, "play error " + code);
        // Only a notice is shown; the player is not stopped and no state is reported.
        if (mMainView != null) {
            mMainView.showNotice(com.alvilin.easyvideo.R.string.program_not_available);
        }
    }
}
