/*
 * Runs a program detail page on which an embedded player, an info fragment and a recommendation
 * fragment share one screen, and the player can switch between a windowed view and full screen.
 * onCreate builds the views and fragments, starts media setup in the background and registers
 * account, voice and backend callbacks; initData reads the intent, reports statistics and
 * schedules loading. Load results and player events are posted to ProgramInfoHandler on the main
 * looper. A program waits in mWaitProgram until TencentMedia is ready, and recommendations wait in
 * mWaitRecommend until the program has loaded or failed. Playback is gated by payment checks,
 * which either call AccountManager.requestPay or, through doLogin, start a charge.
 */
package com.alvilin.easyvideo;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.account.AccountListener;
import com.alvilin.account.AccountManager;
import com.alvilin.account.PayListener;
import com.alvilin.account.UserInfo;
import com.alvilin.account.VipCallback;
import com.alvilin.account.VipInfo;
import com.alvilin.backend.BackendListener;
import com.alvilin.backend.databaseIO.livevideo.VideoDbOperator;
import com.alvilin.base.setting.AppSetting;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.activity.AlvilinActivity;
import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.application.EventReporter;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.common.entity.livevideo.LiveVideoEntry;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.util.ProgramUtil;
import com.alvilin.common.util.UmengUtil;
import com.alvilin.common.widget.HorizontalScrollView;
import com.alvilin.common.widget.ToastUtil;
import com.alvilin.datacenter.statistic.custom.PathStatistics;
import com.alvilin.easyvideo.statistics.SessionStatisticsManager;
import com.alvilin.easyvideo.controller.InfoController;
import com.alvilin.easyvideo.controller.PlaybackListener;
import com.alvilin.easyvideo.controller.PlayerEventListener;
import com.alvilin.easyvideo.controller.VoiceControlPlayReceiver;
import com.alvilin.easyvideo.fragment.VideoInfoFragment;
import com.alvilin.easyvideo.fragment.VideoPlayFragment;
import com.alvilin.easyvideo.fragment.VideoRecommendFragment;
import com.alvilin.easyvideo.util.OnEpisodeChangeListener;
import com.alvilin.easyvideo.util.KeyFilterUtil;
import com.alvilin.easyvideo.util.ProgramDataHelper;
import com.alvilin.easyvideo.widget.EpisodeSelectorView;
import com.alvilin.easyvideo.widget.ProgramInfoScrollView;
import com.alvilin.easyvideo.widget.VideoStateView;
import com.alvilin.eyeprotect.lock.EyeProtectHelper;
import com.alvilin.media.tencent.TencentMedia;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

import com.alvilin.base.util.DisplayHelper;
import lib.core.mta.MtaReporter;
import com.alvilin.base.util.ScaleUtil;
import com.alvilin.base.util.DateTimeUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements the controller, player, voice, eye-protect, episode-selector and recommendation
 * callbacks, so every fragment and helper reports back to this one object, which keeps the shared
 * playback and payment state.
 */
public class ProgramInfoActivity extends AlvilinActivity implements
        InfoController.ArtistClickListener, PlayerEventListener, PlaybackListener, EyeProtectHelper.DismissListener,
        VideoPlayFragment.PlayFinishCallback, VoiceControlPlayReceiver.VoiceControlListener,
        OnEpisodeChangeListener, VideoRecommendFragment.ItemClickListener {

    private static final String TAG = "ProgramInfoActivity";

    /**
     * Message codes for ProgramInfoHandler; they share the what space with LOAD_INFO_SUCCESS (0),
     * LOAD_INFO_ERROR (1) and the START/PROMPT codes (10 to 14), so every code must stay distinct.
     */
    private static final int MSG_PLAY_STATE_CHANGE = 24577;
    private static final int MSG_USER_STATE_CHANGED = 24578;

    /**
     * START_PLAY_FOR_FULL_SCREEN only goes full screen, START_PLAY_AFTER_DATA_SET starts the
     * prepared player after a 100 ms delay, and PROMPT_PAY_FOR_EPISODE carries the episode index
     * to pay for in arg1.
     */
    private static final int START_PLAY_FOR_FULL_SCREEN = 10;
    private static final int START_PLAY_AFTER_DATA_SET = 13;
    private static final int PROMPT_PAY_FOR_EPISODE = 14;

    /**内容加载成功（目前只有节目信息，相关推荐）*/
    private static final int LOAD_INFO_SUCCESS = 0;
    /**内容加载错误 */
    private static final int LOAD_INFO_ERROR = 1;
    /**
     * Action strings that onRecommendItemClick matches against the value passed by the
     * recommendation fragment.
     */
    private static final String ACTION_ARTIST = "artist";
    private static final String ACTION_PROGRAM = "program";
    private static final String ACTION_SUBJECT = "subject";

    /**
     * Sizes in design units; setVideoLayout passes them through ScaleUtil and uses the width and
     * height only when the state view gives no cover size.
     */
    private static final int VIDEO_LAYOUT_PADDING_LEFT = 60;
    private static final int VIEW_LAYOUT_PADDING_TOP = 40;
    public static final int VIDEO_VIEW_WIDTH = 570;
    public static final int VIDEO_VIEW_HEIGHT = 320;
    /**
     * Static, so it is shared by every instance; onCreate replaces it with the online value
     * "prompt_pay_for_try_play_finish", using the current value as the default. It caps how many
     * payment prompts onPlayAllFinished and onPlayCompleted allow.
     */
    private static int sRetryPromptCount = 1;
    
    
    private FrameLayout mVideoLayout;
    VideoStateView mStateView;
    private TextView mInfoView;
    private FrameLayout mInfoLayout;
    private EpisodeSelectorView mEpisodeSelector;
    VideoPlayFragment mVideoPlayFragment;
    VideoInfoFragment mInfoFragment;
    private VideoRecommendFragment mRecommendFragment;
    private ProgramInfoScrollView mProgramInfoScrollView;
    InfoController mInfoController;
    /**用来放在请求回来的数据,直到媒体库初始化完成 */
    private Object mWaitProgram;
    /**
     * Holds a recommendation list that arrived while mProgram was still null and no load error was
     * seen; messageWaitRecommend posts it again once either condition changes.
     */
    private Object mWaitRecommend;
    /**
     * True when the program has no free episode and tryPlayDuration is 0 or less; while set,
     * startPlay does not start playback, and the play button asks for payment.
     */
    private boolean mIsVideoBuyTipShown;
    private boolean mIsFullPlay = false;
    /**
     * Taken from the "fullscreen_play" extra and consumed once on the first program load, then
     * cleared.
     */
    private boolean mIsFullScreenWhenStart = false;
    /**
     * True while the player holds trailerEpisodes instead of the normal episodes; the normal-play
     * paths check it to swap the list back.
     */
    private boolean mAddRealTrailerEpisodes = false;
    private String mPosterImageUrl;
    /**
     * View that had focus before going full screen or opening payment; recoverFocus requests focus
     * on it again.
     */
    private View mLastFocus;
    ProgramItem mProgram;
    String mProgramId;
    int mCategoryId;
    /**
     * Bookmark for the current program, either read in the background or built in onLoadProgram;
     * its episodeIndex and position decide where the player and selector start.
     */
    Bookmark mHistoryData;
    /**
     * When true, onResume clears it and skips restoring focus once.
     */
    boolean mPausedByPay = false;
    /**
     * Set by onPlayNeedCharge; while true, autoplay stays blocked, the state view keeps state 4
     * and play-state 1 does not hide the center view.
     */
    boolean mNeedShowVipChargeView = false;
    private HashMap<String, Object> mCollectEvent;

    private boolean mHideVipTag = false;
    /**
     * -1 means the whole program rather than one episode; doLogin sets it to the episode the user
     * pays for, and checkPlayForPayForEpisode switches to that episode and resets it to -1.
     */
    int mPayForEpisodeIndex = -1;
    /**
     * Index recorded just before each AccountManager.requestPay call, taken from
     * mPayForEpisodeIndex or from the episode that triggered the prompt.
     */
    int mPayIndex = -1;
    /**
     * Bound to the main looper, so every message, including those posted from callbacks on other
     * threads, is handled on the UI thread.
     */
    ProgramInfoHandler mHandler = new ProgramInfoHandler(Looper.getMainLooper());
    private VoiceControlPlayReceiver mVoiceControlPlayReceiver;
    /**
     * Both listeners are registered in onCreate and removed in onDestroy.
     */
    private VipCallback mVipCheckListener = new ProgramInfoVipCallback(this);
    private AccountListener mUserStatusListener = new ProgramInfoUserStatusListener(this);
    private boolean mIsTryPlaying;
    private PayListener mChargeListener;
    private int mProgramInfoType;
    /**
     * Counts payment prompts after playback of all episodes finishes; resetStatus sets it back to
     * 0 for each new program.
     */
    private int mPromptPaymentCount = 0;
    private static final int START_PLAY_FOR_VIP = 11;
    private static final int START_PLAY_FOR_TRY = 12;
    /**
     * Registered with the backend service in onBindBackendService, cleared on unbind and set to
     * null in onDestroy.
     */
    private BackendListener mJDCallBack = new BackendCallback(this);
    /**
     * Set when the program request fails, so recommendations are shown even though mProgram stays
     * null.
     */
    private boolean mProgramLoadError = false;
    boolean mResumed = false;
    /**
     * One background thread, so history reads for successive programs run one at a time and off
     * the UI thread.
     */
    private ExecutorService threadExecutor = Executors.newSingleThreadExecutor();

    Context mContext = null;
    /**
     * Start time used only by the timing logs in onCreate and onResume.
     */
    private long startTime = System.currentTimeMillis();
    TencentMedia.OnMediaReadyListener mMediaListener;
    VipInfo mVipInfo;
    /**
     * Episode index requested by the "intent.extra.episode" extra, or -1 when it is absent;
     * startPlay lets it override the bookmark.
     */
    private int mSetStartEpisodeIndex;

    @Override
    protected boolean checkIntentForMainActivity() {
        // Returns true unconditionally for the base activity's intent check.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.t("debug",  "ProgramInfoActivity start onCreate() >>>>>>> >>>> ");
        Log.d(TAG, "onCreate: 1 time - " + (System.currentTimeMillis() - startTime));
        // Window background, keep-screen-on and the hidden navigation bar are set before
        // super.onCreate and setContentView run.
        getWindow().setBackgroundDrawable(getResources().
                getDrawable(R.drawable.program_info_width_translucent));
        DisplayHelper.getInstance().setBackgroundEffect(false);
        setKeepScreenOn();
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: 2 time - " + (System.currentTimeMillis() - startTime));
        setContentView(R.layout.togicplus_program_info_activity);
        mVideoLayout = (FrameLayout) findViewById(R.id.fl_video_container);
        mStateView = (VideoStateView) findViewById(R.id.detail_state_view);
        mStateView.setVisibility(View.INVISIBLE);
        mStateView.setCoverViewOnClickListener(new ProgramInfoPlayClickListener(this));
        mInfoView = (TextView) findViewById(R.id.tv_info);
        mInfoLayout = (FrameLayout) findViewById(R.id.fl_program_introduction_container);
        mEpisodeSelector = (EpisodeSelectorView) findViewById(R.id.episode_selector);
        mEpisodeSelector.setOnEpisodeClickListener(this);
        mProgramInfoScrollView = (ProgramInfoScrollView) findViewById(R.id.sv_program_info);
        mProgramInfoScrollView.setVideoView(mVideoLayout);
        Log.d(TAG, "onCreate: 3 time - " + (System.currentTimeMillis() - startTime));
        // Refreshes the shared prompt limit from online parameters, falling back to the current
        // static value.
        sRetryPromptCount = OnlineParamsLoader.getInt("prompt_pay_for_try_play_finish", sRetryPromptCount);
        // Fragments are added before media setup starts, so mVideoPlayFragment exists by the time
        // any load result or player callback arrives.
        addContentFragment();
        // Starts TencentMedia setup in the background; until isMediaInited returns true, program
        // results are parked in mWaitProgram.
        TencentMedia.asyncInitMedia(new ProgramInfoMediaReadyListener(this));
        Log.d(TAG, "onCreate: 4 time - " + (System.currentTimeMillis() - startTime));
        mVoiceControlPlayReceiver = new VoiceControlPlayReceiver();
        mVoiceControlPlayReceiver.setListener(this);
        // Receives voice play commands for the matching action; unregistered and released in
        // onDestroy.
        registerReceiver(mVoiceControlPlayReceiver, new IntentFilter("com.alvilin.livevideo.VOICE_PLAY_CONTROL"));
        // Posted rather than run directly, so the service binding work happens after onCreate has
        // returned.
        mHandler.post(new ProgramInfoBindServiceRunnable(this));
        Log.d(TAG, "onCreate: 5 time - "+(System.currentTimeMillis() -startTime));
        LogUtil.t("debug",  "ProgramInfoActivity end onCreate: ~~~~~~~~~~~~~~~~~");
        // Registers for user status changes before refreshing, so the refreshed status is
        // delivered to the listener; the vip info is cached for later use.
        AccountManager.addUserStatusListener(mUserStatusListener);
        AccountManager.refreshUserStatus();
        mVipInfo = AccountManager.getVipInfo();
        AccountManager.addVipCheckListener(mVipCheckListener);
        mContext = this;
        Log.d(TAG, "onCreate: 6 time - "+(System.currentTimeMillis() -startTime));
    }

    private void setKeepScreenOn() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the source_label report in onResume, see
        // the new program's extras.
        setIntent(intent);
        // Reuses this activity for another program: the selector, scroll view and saved focus are
        // cleared and the info and recommendation fragments are replaced, while the player
        // fragment is kept.
        mEpisodeSelector.reset();
        mProgramInfoScrollView.reset();
        mLastFocus = null;
        replaceContentFragment();
        initData(intent);
    }
    
    /**
     * Starts loading the program named by the intent. The loading text is shown only when no
     * program was shown before; it is checked before releaseLastProgramParams clears mProgram, so
     * switching from a loaded program keeps the old content visible.
     */
    final void initData(Intent intent) {
        if (mProgram == null) {
            showInfo(getString(R.string.loading_data));
        }
        releaseLastProgramParams();
        resetStatus();
        // Category id defaults to 0; the derived program type 2 turns off the per-episode payment
        // checks in shouldPayForEpisode, startPlay and the voice episode switch.
        mCategoryId = SystemUtil.getIntExtra(intent, "intent.extra.CATEGORY_ID", 0);
        mProgramInfoType = ProgramUtil.getProgramTypeByCategory(mCategoryId);
        mProgramId = SystemUtil.getStringExtra(intent, "intent.extra.PROGRAM_ID");
        mIsFullScreenWhenStart = SystemUtil.getBooleanExtra(intent, "fullscreen_play");
        // History is read on the single background thread while the request is scheduled below.
        asyncReadHistory();
        mPosterImageUrl = intent.getStringExtra("intent.extra.PROGRAM_POSTER");
        mSetStartEpisodeIndex = intent.getIntExtra("intent.extra.episode", -1);
        // 初始化statistics 参数
        mCollectEvent = new HashMap<String, Object>();
        mCollectEvent.put("program_id", mProgramId);
        mCollectEvent.put("category_id", mCategoryId);
        String locationStr = SystemUtil.getStringExtra(intent, "location_id");
        if (StringUtil.isNotEmpty(locationStr)) {
            mCollectEvent.put("location_id", locationStr);
        }
        String mark = SystemUtil.getStringExtra(intent, "mark");
        if (StringUtil.isNotEmpty(mark)) {
            mCollectEvent.put("mark", mark);
        }
        String title = SystemUtil.getStringExtra(intent, "intent.extra.PROGRAM_TITLE");
        String label = SystemUtil.getStringExtra(intent, "label");
        if (StringUtil.isNotEmpty(label)) {
            mCollectEvent.put("label", label);
            // When the title extra is empty, the label is used as sub_title; for example label "x"
            // with no title reports sub_title "x".
            if (StringUtil.isEmpty(title)) {
                title = label;
            }
        }
        mCollectEvent.put("sub_title", title);
        Serializable sreializable = intent.getSerializableExtra("expand");
        if (sreializable != null) {
            mCollectEvent.put("expand", sreializable);
        }
        sreializable = intent.getSerializableExtra("parent_events");
        if (sreializable != null) {
            mCollectEvent.put("parent_events", sreializable);
        }
        int pos = intent.getIntExtra("position", -1);
        if (pos >= 0) {
            mCollectEvent.put("position", pos);
        }
        // The built event map can carry an "event_count" string, which is written back into the
        // intent so later readers of the intent see it.
        HashMap<String, Object> eventMap = StatisticEventBuilder.build(mCollectEvent);
        Object object = eventMap.get("event_count");
        if (object instanceof String) {
            intent.putExtra("event_count", (String) object);
        }
        EventReporter.report(eventMap);
        LogUtil.d(TAG, "StatisticUtils: " + eventMap.toString());

        // Runs after statistics so the request is scheduled with mCollectEvent already filled.
        loadProgramInfo();
    }

    /**
     * Clears all state tied to the previous program; with mProgram null, the next successful
     * program message is handled as a first load, and late waiting data from the old program is
     * dropped.
     */
    private void releaseLastProgramParams() {
        mWaitProgram = null;
        mWaitRecommend = null;
        mProgramLoadError = false;
        mProgram = null;
        mHistoryData = null;
        mCollectEvent = null;
        if (mInfoController != null) {
            mInfoController.release();
            mInfoController = null;
        }
    }

    private void showInfo(String info) {
        if (mInfoView.getVisibility() != View.VISIBLE) {
            mInfoView.setVisibility(View.VISIBLE);
        }
        mInfoView.setText(info);
    }

    /**
     * Decides whether playing the episode at indexAtProgram needs payment. Type 2 programs always
     * return false. Otherwise the program-level isNeedBuy result is refined by that episode's
     * needPay when the index is within the list, and an index beyond the list keeps the
     * program-level answer. A false result also ends try play. For example, a vip program whose
     * episode 3 is free returns false for index 3 and clears mIsTryPlaying.
     */
    private boolean shouldPayForEpisode(int indexAtProgram) {
        if (mProgramInfoType == 2) {
            return false;
        }
        boolean shouldPay = AccountManager.isNeedBuy(mProgram.vipType);
        if (shouldPay && indexAtProgram < mProgram.episodes.size()) {
            EpisodeInfo episodeInfo = mProgram.episodes.get(indexAtProgram);
            shouldPay = episodeInfo.needPay();
        }
        if (mIsTryPlaying && !shouldPay) {
            mIsTryPlaying = false;
        }
        return shouldPay;
    }

    @Override
    public void onEyeProtectLockWindowDismiss() {
        // Returns to the windowed layout when the eye-protect lock window closes.
        setVideoLayout(false);
    }

    /**
     * 开始初始化数据
     */
    private void loadProgramInfo() {
        // Locks the same TAG string that initMediaSdk locks; the controller runnable is posted 50
        // ms later on the main handler.
        synchronized (ProgramInfoActivity.TAG) {
            mHandler.postDelayed(new ProgramInfoControllerRunnable(this), 50);
        }

    }

    /**
     * Called on every resume. If the media library is not ready, a runnable retries after 200 ms;
     * once it is ready, any parked program is delivered.
     */
    private void initMediaSdk() {
        synchronized (TAG) {
            //初始化TX sdk
            if (!TencentMedia.isMediaInited()) {
                mHandler.postDelayed(new ProgramInfoMediaInitRunnable(this), 200);
            } else {
                messageWaitProgram();
            }
        }
    }

    /**
     * Reposts the parked program as a success message with arg1 1, only while no program has been
     * applied, and empties the slot so it is delivered once.
     */
    final void messageWaitProgram() {
        try {
            if (mWaitProgram != null && mProgram == null) {
                mHandler.obtainMessage(LOAD_INFO_SUCCESS, 1, 0,
                        mWaitProgram).sendToTarget();
                mWaitProgram = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reposts parked recommendations with arg1 2; by the time this is called a program has loaded
     * or failed, so the handler displays them rather than parking them again.
     */
    private void messageWaitRecommend() {
        try {
            if (mWaitRecommend != null) {
                mHandler.obtainMessage(LOAD_INFO_SUCCESS, 2, 0,
                        mWaitRecommend).sendToTarget();
                mWaitRecommend = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are ignored once a program is shown. arg1 1 is a failed program request, which shows
     * the failure text and releases waiting recommendations; 404 hides the text and lets the
     * player show that the program is unavailable; any other code is only logged.
     */
    private void handleLoadErrorMessage(Message message) {
        LogUtil.t(TAG, "handleLoadErrorMessage : " + message.arg1);
        if (mProgram != null) {
            return;
        }
        if (message.arg1 == 1) {
            mProgramLoadError = true;
            showInfo(getString(R.string.program_load_failed));
            messageWaitRecommend();
        } else if (message.arg1 == 404) {
            mInfoView.setVisibility(View.GONE);
            mVideoLayout.setVisibility(View.VISIBLE);
            mVideoPlayFragment.programNotAvailable();
        } else {
            LogUtil.e(TAG, "Error msg: " + message.toString());
        }
    }

    /**
     * arg1 1 carries the program and arg1 2 the recommendation list. A program that arrives before
     * the media library is ready is parked and later delivered by messageWaitProgram; an obj of
     * the wrong type is dropped without effect.
     */
    private void handleLoadSuccessMessage(Message message) {
        Log.d(TAG, "handle OK msg:" + message.arg1);
        if (message.arg1 == 1) {
            if (TencentMedia.isMediaInited()) {
                if (message.obj instanceof ProgramItem) {
                    onLoadProgram((ProgramItem) message.obj);
                }
            } else {
                mWaitProgram = message.obj;
            }
        } else if (message.arg1 == 2) {
            // recommendations wait until the program itself is loaded or failed
            if (mProgram == null && !mProgramLoadError) {
                mWaitRecommend = message.obj;
            } else if (message.obj instanceof List) {
                setVideoRecommendData((List) message.obj);
            }
        }
    }

    /**
     * Builds the extras for opening a recommended program; session_id is the program id followed
     * directly by the current time string.
     */
    private Bundle getProgramIntentExtras(LiveVideoEntry.ProgramInfo infoData) {
        if (infoData == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.CATEGORY_ID", infoData.getCategory_id());
        bundle.putString("intent.extra.PROGRAM_ID", infoData.getProgram_id());
        bundle.putString("intent.extra.PROGRAM_POSTER", infoData.getPoster_url());
        bundle.putString("intent.extra.PROGRAM_TITLE", infoData.getTitle());
        bundle.putString("intent.extra.IMAGE_FETCHER_TYPE", "program_info_image_fetcher");
        bundle.putString("session_id", infoData.getProgram_id() + DateTimeUtil.currentTime());
        bundle.putString("session_type", "recommend");
        bundle.putString("position_type", "program_info");
        return bundle;
    }
    
    /**
     * Reports the click, then stops the player and pauses the recommendations before opening the
     * new program page. All pending handler messages are removed so a delayed start or prompt for
     * the current program does not run afterwards.
     */
    private void onClickProgramItem(LiveVideoEntry.ProgramInfo infoData, VideoRecommendFragment.ProgramRecommandData data) {
        if (infoData == null) {
            return;
        }
        Log.d(TAG, "onClickProgramItem:" + infoData.getProgram_id());
        StatisticParams<String, Object> stats = StatisticEventBuilder.build(infoData, mProgramId,
                data.getPosition(), data.getSection(), mCategoryId);
        ArrayList<HashMap<String, Object>> parentEvents = stats.getParentEvents();
        EventReporter.report(stats);
        Bundle bundle = getProgramIntentExtras(infoData);
        if (bundle != null && parentEvents != null) {
            bundle.putSerializable("parent_events", parentEvents);
        }
        mVideoPlayFragment.onStop();
        mRecommendFragment.pauseForClick();
        ProgramUtil.openProgramInfoActivity(this, infoData.getCategory_id(), infoData.getProgram_id(), null, null, bundle, "ProgramInfoActivity");
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onArtistClick(String actorName, ArrayList<String> actorIds, int pos) {
        openArtistProgramActivity(actorName, actorIds, pos);
    }

    @Override
    public void onCurrentEpisodeChange(int index) {
        if (mProgram == null) {
            return;
        }
        int episodeCount = mProgram.episodes.size();
        if (index >= 0 && index < episodeCount) {
            mEpisodeSelector.onEpisodeChange(index);
        }
        showOrHideVipTag(false);
    }
    
    /**
     * Applies a loaded program: merges trailers, fixes the bookmark, starts playback on the first
     * load and fills the episode selector. For a non-series program, each valid trailer whose seq
     * is not already in episodes is appended; for example episodes with seqs 1 and 2 and trailers
     * with seqs 2 and 5 gain only seq 5.
     */
    private void onLoadProgram(ProgramItem programItem) {
        mInfoView.setVisibility(View.GONE);
        mStateView.setVisibility(View.VISIBLE);
        LogUtil.i(TAG, "get program info:" + programItem.title + ". isTrailer="+(programItem.trailerFlag == 1) +". isSeries="+programItem.isSeries() +". vipType="+programItem.vipType +". isFinish="+programItem.finished);
        if (!programItem.isSeries() && !CollectionUtil.isEmpty(programItem.trailerEpisodes)) {
            // add the trailer episodes that are not yet in the episode list
            List<EpisodeInfo> extraEpisodes = new ArrayList<EpisodeInfo>();
            for (EpisodeInfo e : programItem.trailerEpisodes) {
                boolean isInEpisodes = false;
                for (EpisodeInfo curEp : programItem.episodes) {
                    if (e.seq == curEp.seq) {
                        isInEpisodes = true;
                        break;
                    }
                }
                if (!isInEpisodes && e.isValid()) {
                    extraEpisodes.add(e);
                }
            }
            if (CollectionUtil.isNotEmpty(extraEpisodes)) {
                programItem.episodes.addAll(extraEpisodes);
            }
        }
        ProgramDataHelper.normalize(programItem);
        
        // A usable, non-trailer bookmark is realigned to the new episode list; otherwise a fresh
        // bookmark starts at index 0, position 0. If episodes is empty, get(0) throws, the catch
        // logs it and the bookmark keeps only the fields set before that point.
        if (mHistoryData != null && !mHistoryData.isTrailerHistory()) {
            updateEpisodeIndex(programItem);
        } else {
            Log.d(TAG, "history is null or trailer history ignore.");
            Bookmark bookmark = new Bookmark();
            try {
                bookmark.categoryId = programItem.categoryId;
                bookmark.alias = programItem.alias;
                bookmark.posterUrl = programItem.posterUrl;
                bookmark.source = programItem.source;
                bookmark.programId = programItem.programId;
                bookmark.totalEpisodes = programItem.totalEpisodes;
                bookmark.title = programItem.title;
                bookmark.episodeIndex = 0;
                bookmark.position = 0;
                bookmark.cid = programItem.cid;
                bookmark.vipType = programItem.vipType;
                bookmark.rating = programItem.rating;
                bookmark.videoRatio =  AppSetting.getDefaultVideoRatio(ApplicationInfo.getContext());
                bookmark.decoderType =  AppSetting.getVideoDecoderType(ApplicationInfo.getContext());
                bookmark.displayStyle = programItem.displayStyle;
                bookmark.episodeSeq = programItem.episodes.get(0).seq;
                bookmark.duration = 0;
                bookmark.updateInfo = programItem.updateInfo;
                bookmark.score = programItem.score;
                bookmark.finished = programItem.finished;
                bookmark.trailerFlag = programItem.trailerFlag;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            mHistoryData = bookmark;
        }
        
        // Only the first program applied after a reset starts playback; a later reload just hands
        // the updated episodes to the player.
        boolean mIsFirstLoad = false;
        if (mProgram == null) {
            mIsFirstLoad = true;
        }
        mProgram = programItem;
        if (mIsFirstLoad) {
            // Program type is recomputed from the program's own category id, which can differ from
            // the id in the intent.
            mProgramInfoType = ProgramUtil.getProgramTypeByCategory(mProgram.categoryId);
            PathStatistics.getInstance().onInfoActivity(mProgram);
            startPlay(mProgram);
            // A requested full-screen start is applied once, after startPlay, so the player
            // already has its content.
            if (mIsFullScreenWhenStart) {
                mIsFullScreenWhenStart = false;
                setVideoLayout(true);
            }
            messageWaitRecommend();
        } else {
            if (mVideoPlayFragment != null) {
                mVideoPlayFragment.updateEpisodes(mProgram);
            }
        }
        String episodeShowType;
        // When the server gives "empty", the selector style comes from categoryId modulo 100,
        // checked in order: 1 is drama; 3, 9, a trailer program or displayStyle 1 is variety;
        // anything but 4 or 7 is none; 4 or 7 is cartoon when cartoonFlag is 1 and drama
        // otherwise. For example 104 with cartoonFlag 1 gives cartoon, and 105 with trailerFlag 1
        // gives variety.
        if ("empty".equals(mProgram.showType)) {
            int type = mProgram.categoryId % 100;
            if (type == 1) {
                episodeShowType = "drama";
            } else if (type == 3 || type == 9 || mProgram.trailerFlag == 1 || mProgram.displayStyle == 1) {
                episodeShowType = "variety";
            } else if (type != 4 && type != 7) {
                episodeShowType = "none";
            } else if (mProgram.cartoonFlag == 1) {
                episodeShowType = "cartoon";
            } else {
                episodeShowType = "drama";
            }
        } else {
            episodeShowType = mProgram.showType;
        }
        // mHistoryData is set by both branches above, so its episodeIndex is available to mark the
        // current episode.
        mEpisodeSelector.setEpisodes(episodeShowType, mProgram.episodeStyle, mProgram.episodes, 
                mHistoryData.episodeIndex, mCategoryId);
        episodesChangeFromHistory();
        mStateView.setProgramReady(true);
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("cid", mProgram.cid);
        MtaReporter.getInstance().report("detail_load_finished", data);
    }
    
    @Override
    public void onDefinitionChanged(int definition) {
        if (mInfoFragment != null) {
            mInfoFragment.changeDefinition(definition);
        }
    }
    
    @Override
    protected void onMobileNetworkNoticeCancel() {
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.onMobileNetworkNoticeCancel();
        }
    }
    /**
     * Prepares the player for the loaded program and decides whether to autoplay. The buy tip is
     * set when there is no free episode and no try time, and it is set even if the player fragment
     * is missing. For non-type-2 programs, an intent episode inside 0 to totalEpisodes-1 that
     * differs from the bookmark replaces it and restarts from position 0.
     */
    private void startPlay(ProgramItem programItem) {
        LogUtil.d(TAG, "--- startPlay");
        boolean needBuy = AccountManager.isNeedBuy(programItem.vipType);
        boolean hasFree = isHasFreeEpisode(needBuy, mProgramInfoType, programItem);
        LogUtil.d(TAG, "needBuy: " + needBuy +" ,hasFreeEpisode: " + hasFree);
        mIsVideoBuyTipShown = !hasFree && programItem.tryPlayDuration <= 0;
        if (mVideoPlayFragment == null) {
            return;
        }
        if (mProgramInfoType != 2) {
            if (mSetStartEpisodeIndex >= 0 && mSetStartEpisodeIndex < programItem.totalEpisodes && mHistoryData.episodeIndex != mSetStartEpisodeIndex) {
                mHistoryData.episodeIndex = mSetStartEpisodeIndex;
                mHistoryData.position = 0;
            }
        }
        // Nothing below runs unless the player accepts the content; the info fragment gets the
        // same payment flags and the player's current definition.
        boolean prepared = mVideoPlayFragment.setContentAndPrepare(programItem, programItem.episodes, mHistoryData,false);
        if (prepared) {
            mInfoLayout.setVisibility(View.VISIBLE);
            mInfoFragment.setContentData(programItem,mProgramInfoType, needBuy, hasFree, mVideoPlayFragment.getDefinition());
            checkAndSetVipView();
            if (mHistoryData != null) {
                mInfoFragment.setFaved(mHistoryData.isFaved());
            }
            mVideoLayout.setVisibility(View.VISIBLE);
            mIsTryPlaying = false;
            LogUtil.d(TAG, "mIsVideoBuyTipShown: " + mIsVideoBuyTipShown + " ,mNeedShowVipChargeView: " + mNeedShowVipChargeView);
            // Autoplay is scheduled 100 ms later through START_PLAY_AFTER_DATA_SET only when
            // neither the buy tip nor the charge view applies; otherwise try play is forbidden and
            // the state view shows state 4.
            if(!mIsVideoBuyTipShown && !mNeedShowVipChargeView) {
                setForSpecialTitleType(programItem, needBuy);
                mHandler.sendEmptyMessageDelayed(START_PLAY_AFTER_DATA_SET, 100);
                PathStatistics.getInstance().pushEmptyEntrance().onPlay(new HashMap<>());
            } else {
                mVideoPlayFragment.setForbidTryPlay(true);
                mStateView.onPlayStateChange(4);
            }
        }
    }
    
    /**
     * Returns true when something is watchable without buying: for a paid, non-type-2 program, any
     * episode with chargeType 0; otherwise simply !needBuy. For example a free program gives true,
     * a paid type 2 program gives false, and a paid series with one free episode gives true.
     */
    private boolean isHasFreeEpisode(boolean needBuy, int proType, ProgramItem data) {
        if (data != null && needBuy && proType != 2) {
            List<EpisodeInfo> episodes = data.episodes;
            if (episodes != null) {
                int size = episodes.size();
                for(int i = 0; i < size; i++) {
                    EpisodeInfo info = data.episodes.get(i);
                    if (info != null && info.chargeType == 0) {
                        return true;
                    }
                }
            }
        }
        return !needBuy;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Until the program is loaded, keys chosen by KeyFilterUtil are swallowed.
        if (mProgram == null)  {
            if(KeyFilterUtil.shouldBlockKey(event.getKeyCode())) {
                return true;
            }
        }
        if (mIsFullPlay && mVideoPlayFragment != null && mVideoPlayFragment.dispatchKeyEvent(event)) {
            return true;
        }
        int keyCode = event.getKeyCode();
        // While the info text is expanded, any key other than up or down closes it and is
        // consumed, so that key does nothing else.
        if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_UP && mInfoFragment != null && mInfoFragment.isShowInfoScroll()) {
            mInfoFragment.closeInfoScroll();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * JD后台服务事件回调
     */
    static class BackendCallback extends BackendListener.Stub{
        WeakReference<ProgramInfoActivity> activityRef;

        BackendCallback(ProgramInfoActivity activity) {
            this.activityRef = new WeakReference<ProgramInfoActivity>(activity);
        }

        @Override
        public void onRemoteEvent(String videoName, int positon, int duration) throws RemoteException {
            final ProgramInfoActivity activity = activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new ProgramInfoRemoteEventRunnable(this, videoName, activity, positon, duration));
            }
        }
    }

    @Override
    protected void onBindBackendService() {
        // Registers the callback and gives the player the bound service so it can register its own
        // callbacks and sync its data.
        registerJDCallback(mJDCallBack);
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.updateBackendServiceInstance(mBackendService);
            mVideoPlayFragment.registerCallbacksAndSyncDatasToBackendService();
        }
    }

    @Override
    protected void onUnbindBackendService() {
        // Clears the remote callback before the player releases its use of the service.
        registerJDCallback(null);
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.onUnbindBackendService();
        }
    }

    /**注册JD远程服务回调*/
    private void registerJDCallback(BackendListener callBack) {
        // Remote failures here are only logged, so a dead service does not stop binding or
        // unbinding.
        try {
            if (mBackendService != null) {
                mBackendService.setJDCallback(callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.t("debug",  "ProgramInfoActivity start onDestroy: >>>>>>>>>>>>");
        // Clears references and removes every listener and receiver registered in onCreate or
        // doCharge, and drops all pending handler messages so none runs after destruction.
        mContext = null;
        super.onDestroy();
        if (mInfoController != null) {
            mInfoController.release();
        }
        mMediaListener = null;
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mVoiceControlPlayReceiver);
        
        AccountManager.removeChargeListener(mChargeListener);
        if (mUserStatusListener != null) {
            AccountManager.removeUserStatusListener(mUserStatusListener);
        }
        if (mVipCheckListener != null) {
            AccountManager.removeVipCheckListener();
        }
        mVoiceControlPlayReceiver.release();
        try {
            if (mBackendService != null) {
                mBackendService.setJDCallback(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mJDCallBack = null;
        SessionStatisticsManager.getInstance().reset();
        System.gc();
    }
    
    /**
     * Realigns the bookmark to the current episode list by seq. If the bookmarked episode was
     * finished and more episodes exist, it moves to the neighbour in play order, the next index
     * for ascending lists and the previous index otherwise, but only when that neighbour has a
     * higher seq, and saves the change. For example ascending seqs 1, 2, 3 with seq 2 finished and
     * total 3 moves to seq 3 at index 2 with position 0.
     */
    private void updateEpisodeIndex(ProgramItem data) {
        try {
            List<EpisodeInfo> episodes = data.episodes;
            int episodeSize = episodes.size();
            mHistoryData.finished = data.finished;
            for(int i =0 ; i< episodeSize; i++) {
                EpisodeInfo episodeData = episodes.get(i);
                if (episodeData.seq == mHistoryData.episodeSeq) {//找到当前id的剧集
                    LogUtil.t(TAG,  "origin index : " + mHistoryData.episodeIndex + "  refresh index: " + i);
                    mHistoryData.episodeIndex = i;
                    if (mHistoryData.isEpisodeFinished() && data.totalEpisodes > mHistoryData.episodeSeq) {
                        EpisodeInfo targetEpisode = null;
                        int targetIndex = -1;
                        if (data.isAscending()) {
                            if (i < episodeSize -1) {
                                targetIndex = i + 1;
                                targetEpisode = episodes.get(targetIndex);
                            }
                        } else if (i > 0) {
                            targetIndex = i - 1;
                            targetEpisode = episodes.get(targetIndex);
                        }
                        if (targetEpisode != null && targetEpisode.seq > mHistoryData.episodeSeq) {
                            LogUtil.t(TAG, "update episode to next : " + targetEpisode.seq);
                            mHistoryData.episodeIndex = targetIndex;
                            mHistoryData.episodeSeq = targetEpisode.seq;
                            mHistoryData.episodeId = targetEpisode.episodeId;
                            mHistoryData.playProgress = 0;
                            mHistoryData.position = 0;
                            VideoDbOperator.addOrUpdateRecord(mHistoryData, true, true);
                        }
                    }
                    return;
                }
            }
            // The bookmarked seq is not in the list, so playback restarts from the first episode
            // at position 0; an empty list throws here and the catch logs it.
            mHistoryData.position = 0;
            mHistoryData.episodeIndex = 0;
            mHistoryData.episodeSeq = episodes.get(0).seq;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        LogUtil.t("debug",  "ProgramInfoActivity start onResume: >>>>>>>>>>>>");
        super.onResume();
        Log.d(TAG, "onResume: 1 time - " + (System.currentTimeMillis() - startTime));
        
        // A pending buy tip or charge view puts the state view back to state 4 after returning
        // from another screen.
        if (mNeedShowVipChargeView || mIsVideoBuyTipShown) {
            mStateView.onPlayStateChange(4);
        } 
        DisplayHelper.getInstance().setBackgroundEffect(false);

        if(mNeedShowVipChargeView || mIsVideoBuyTipShown){
            mStateView.onPlayStateChange(4);
        }
        // A resume after payment skips focus restore once; other resumes restore the saved focus.
        if (mPausedByPay) {
            mPausedByPay = false;
        } else {
            recoverFocus();
        }
        Log.d(TAG, "onResume: 2 time - "+(System.currentTimeMillis() -startTime));
        mProgramInfoScrollView.onFullScreenChange(mIsFullPlay);
        mResumed = true;
        if (mInfoController != null) {
            mInfoController.resume();
        }
        Log.d(TAG, "onResume: 3 time - "+(System.currentTimeMillis() -startTime));
        // Runs on every resume, so a program parked while the media library was starting is
        // delivered once it is ready.
        initMediaSdk();
        Log.d(TAG, "onResume: 4 time - "+(System.currentTimeMillis() -startTime));
        UMEnterProgramInfoPageStatics();
        Log.d(TAG, "onResume: 5 time - "+(System.currentTimeMillis() -startTime));
        LogUtil.t("debug",  "ProgramInfoActivity end onResume: >>>>>>>>>>>>");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases images held for this activity once it is no longer visible.
        ImageLoader.getInstance().release(this);
    }
    
    /**
     * 友盟统计
     */
    private void UMEnterProgramInfoPageStatics() {
        LogUtil.d(TAG, "uMengReport enter program info page.");
        Map<String, String> params = UmengUtil.getCommonParams();
        Intent intent = getIntent();
        if (intent != null) {
            String sourceLabel = intent.getStringExtra("source_label");
            // A missing or empty source_label is reported as "default".
            params.put("source_label", sourceLabel != null && !sourceLabel.isEmpty() ? sourceLabel : "default");
        }
        UmengUtil.report("program_info_show", params);
    }
    
    /**
     * Maps player state codes to the state view: 1 hides the center view unless the charge view
     * must stay, 2 shows pause and 3 shows view state 6; other codes change nothing.
     */
    private void onPlayStateChange(Message msg) {
        if (mStateView != null) {
            switch (msg.arg1) {
                case 1:
                    if(!mNeedShowVipChargeView) {
                        mStateView.hideCenterView();
                    }
                    break;
                case 2:
                    mStateView.showPause();
                    break;
                case 3:
                    mStateView.onPlayStateChange(6);
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isFullPlay() {
        return mIsFullPlay;
    }

    @Override
    protected void onMobileNetworkNotice() {
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.onMobileNetworkNotice();
        }
    }

    /**
     * Submitted to the single-thread executor, so reading history does not block the UI thread.
     */
    private void asyncReadHistory() {
        threadExecutor.submit(new ProgramInfoHistoryRunnable(this));
    }
    
    private void episodesChangeFromHistory() {
        // need update episode list.
        if (mHistoryData != null && mHistoryData.trailerFlag != 1) {
            mEpisodeSelector.onPlayedEpisodesChange(mHistoryData.playedEpisodes);
        }
    }

    /**
     * Opens the actor page. A pos past the end of actorIds falls back to the last id and then adds
     * no "mark"; for example two ids and pos 5 use the second id without a mark. Empty names,
     * negative pos or no ids do nothing.
     */
    private void openArtistProgramActivity(String actorName, ArrayList<String> actorIds, int pos) {
        LogUtil.i(TAG, "openArtistProgramActivity() called!");
        if (mProgram == null || StringUtil.isEmpty(actorName) || pos < 0 || actorIds == null || actorIds.isEmpty()) {
            return;
        }
        String actorId = pos < actorIds.size() ? actorIds.get(pos) : actorIds.get(actorIds.size() -1);
        ArrayList<HashMap<String, Object>> parentEvent = null;
        StatisticParams<String, Object> stats = StatisticEventBuilder.build(
                "\u8be6\u60c5\u9875", "\u6f14\u5458\u5173\u8054");
        if (stats != null) {
            stats.put("parent_program_id", mProgram.programId);
            if (pos < actorIds.size()) {
                stats.put("mark", actorId);
            }
            parentEvent = stats.getParentEvents();
            EventReporter.report(stats);
        }
        Intent intent = new Intent(this, ActorDetailInfoActivity.class);
        intent.putExtra("intent.extra.ACTOR_NAME", actorName);
        intent.putExtra("intent.extra.ACTOR_ID", actorId);
        intent.putExtra("entrance_type", "\u8be6\u60c5\u9875");
        if (parentEvent != null) {
            intent.putExtra("parent_events", parentEvent);
        }
        SystemUtil.startActivity(this, intent);
    }
    
    @Override
    public void onVoicePlayOrPause(boolean play) {
        if (play) {
            if (mIsFullPlay) {
                if (mVideoPlayFragment.isVideoPaused()) {
                    mVideoPlayFragment.switchPlayOrPause();
                }
            } else {

                if (shouldPayBeforeSetFullScreen()) {
                    mPayIndex = mPayForEpisodeIndex;
                    AccountManager.requestPay();
                } else if (mVideoPlayFragment.isVideoFinished()) {
                    mStateView.hideCenterView();
                    mVideoPlayFragment.replay();
                } else {
                    setVideoLayout(true);
                }
            }
        } else if (mVideoPlayFragment.isVideoPlaying()) {
            mVideoPlayFragment.switchPlayOrPause();
        }
    }

    @Override
    public void onVoiceEpisodeSwitch(boolean isTarget, int pos) {
        if (mProgramInfoType == 2) {
            return;
        }
        try {
            if (isTarget) {
                if (pos == 1) {
                    mVideoPlayFragment.nextOrPreviousByUser(true);
                } else if (pos == -1) {
                    mVideoPlayFragment.nextOrPreviousByUser(false);
                } else {
                    int target = mVideoPlayFragment.getCurrentEpisodeIndex() + pos;
                    int total = mProgram.totalEpisodes;
                    if (target < 0) {
                        target = 0;
                    }
                    if (target >= total) {
                        target = total -1;
                    }
                    mVideoPlayFragment.switchToEpisode(target);
                }
            } else {
                if (pos == mVideoPlayFragment.getCurrentEpisodeIndex()) {
                    LogUtil.w(TAG, "notify current episode equals");
                    ToastUtil.show(getString(R.string.current_episode_equals_notify, pos+1));
                    return;
                }
                if (!mVideoPlayFragment.switchToEpisode(pos)) {
                    LogUtil.w(TAG, "switch episode failed");
                    ToastUtil.show(getString(R.string.switch_episode_failed_notify, pos+1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVoiceChangeProgressTime(int direction, int position) {
        // direction 1 moves by a relative amount; any other value seeks to the absolute position.
        if (direction == 1) {
            mVideoPlayFragment.addProgressPosition(position);
        } else {
            mVideoPlayFragment.seekToPosition(position);
        }
    }
    
    /**
     * Keeps the player fragment but replaces the info and recommendation fragments for the new
     * program. Focus is taken off the old info fragment first, and the charge flag and state view
     * are reset.
     */
    private void replaceContentFragment() {
        mNeedShowVipChargeView = false;
        mStateView.reset();
        mVideoPlayFragment.resetViewBeforeOpenPlayer();
        mVideoPlayFragment.setEyeProtectWindowDismissListener(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (mInfoFragment != null) {
            mInfoFragment.disableFocus();
        }
        mInfoFragment = new VideoInfoFragment();
        mRecommendFragment = new VideoRecommendFragment();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        transaction.replace(R.id.fl_program_introduction_container, mInfoFragment);
        transaction.replace(R.id.detail_recommend, mRecommendFragment); 
        transaction.commit();
        setVideoLayout(mIsFullPlay);
    }
    
    /**
     * Adds all three fragments in one transaction and gives the scroll view the player fragment,
     * so it can follow play and full-screen changes.
     */
    private void addContentFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        mVideoPlayFragment = new VideoPlayFragment();
        mVideoPlayFragment.setEyeProtectWindowDismissListener(this);
        mVideoPlayFragment.setOnPlayFinishCallback(this);
        mInfoFragment = new VideoInfoFragment();
        mRecommendFragment = new VideoRecommendFragment();
        transaction.add(R.id.fl_video_container, mVideoPlayFragment);
        transaction.add(R.id.fl_program_introduction_container, mInfoFragment);
        transaction.add(R.id.detail_recommend, mRecommendFragment);
        transaction.commit();
        setVideoLayout(mIsFullPlay);
        ProgramInfoScrollView scrollView = (ProgramInfoScrollView) findViewById(R.id.sv_program_info);
        scrollView.setVideoFragment(mVideoPlayFragment);
    }
    
    /**
     * Program id and category are set together with the data so clicks on recommendations report
     * the current program.
     */
    private void setVideoRecommendData(List<LiveVideoEntry> recommandData) {
        if (mRecommendFragment != null) {
            mRecommendFragment.setRecommendData(recommandData);
            mRecommendFragment.setProgramId(mProgramId);
            mRecommendFragment.setCategoryId(mCategoryId);
        }
    }
    
    /**
     * Per-program payment flags are reset here and again when the next program is loaded.
     */
    private void resetStatus() {
        mIsTryPlaying = false;
        mPayForEpisodeIndex = -1;
        mPromptPaymentCount = 0;
    }
    
    /**
     * Marks try play when the current episode is not covered but the program allows some try time.
     */
    private void setForSpecialTitleType(ProgramItem programItem, boolean vipNeed) {
        if (!checkRightForEpisode(!vipNeed, programItem) && programItem.tryPlayDuration > 0) {
            mIsTryPlaying = true;
        }
    }
    
    /**
     * Returns the passed right when it is already true, or when the program is type 2 or has no
     * episode list. Otherwise the player's current episode decides, falling back to index 0 when
     * that index is past the list, and chargeType 0 grants the right.
     */
    private boolean checkRightForEpisode(boolean mIsHasRight, ProgramItem programItem) {
        if (!mIsHasRight && mProgramInfoType != 2 && programItem.episodes != null) {
            int pos = mVideoPlayFragment.getCurrentEpisodeIndex();
            if (pos >= programItem.episodes.size()) {
                pos = 0;
            }
            EpisodeInfo episode = programItem.episodes.get(pos);
            mIsHasRight = episode != null && episode.chargeType == 0;
        }
        return mIsHasRight;
    }

    /**
     * Refreshes the corner tag on the UI thread; once hideVipTag has run, only a forced update
     * shows it again.
     */
    public void showOrHideVipTag(boolean forceUpdate) {
        if (mProgram == null) {
            return;
        }
        if (forceUpdate || !mHideVipTag) {
            runOnUiThread(new ProgramInfoUpdateCornerRunnable(this));
        }
    }
    
    public void hideVipTag() {
        mHideVipTag = true;
        runOnUiThread(new ProgramInfoClearCornerRunnable(this));
    }

    /**
     * Switches between full-screen and windowed layout. Full screen uses the screen size with no
     * padding. The windowed size comes from the cover view minus a scaled 2 by 4 margin, plus
     * scaled left and top padding; assuming ScaleUtil returns its input unchanged, a 600x340 cover
     * gives video 598x336 in a 658x376 container. A missing or zero cover width falls back to
     * VIDEO_VIEW_WIDTH, and a missing height to VIDEO_VIEW_HEIGHT.
     */
    final void setVideoLayout(boolean isFullPlay) {
        mIsFullPlay = isFullPlay;
        if (isFullPlay) {
            // Focus is saved before going full screen so the windowed view can restore it
            // afterwards.
            recordFocus();
        }
        Log.d(TAG, "setVideoLayout: layoutWidth = " +mVideoLayout.getWidth() + "layoutHeight = " + mVideoLayout.getHeight());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoLayout.getLayoutParams();
        // width/height: size of the container, vWidth/vHeight: size of the video itself
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height;
        int vWidth;
        int vHeight;
        int paddingLeft;
        int paddingTop;
        if(isFullPlay) {
            vWidth = ScaleUtil.screenWidth;
            vHeight = ScaleUtil.screenHeight;
            paddingTop = 0;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
            paddingLeft = 0;
        } else {
            int coverHeight = -1;
            if (mStateView != null) {
                width = mStateView.getVideoCoverWidth() - ScaleUtil.scaleWidth(2);
                coverHeight = mStateView.getVideoCoverHeight() - ScaleUtil.scaleHeight(4);
            }
            if (width <= 0) {
                width = ScaleUtil.scaleWidth(VIDEO_VIEW_WIDTH);
            }
            vHeight = coverHeight > 0 ? coverHeight : ScaleUtil.scaleHeight(VIDEO_VIEW_HEIGHT);
            paddingLeft = ScaleUtil.scaleWidth(VIDEO_LAYOUT_PADDING_LEFT);
            paddingTop = ScaleUtil.scaleHeight(VIEW_LAYOUT_PADDING_TOP);
            height = vHeight + paddingTop;
            vWidth = width;
            width += paddingLeft;
        }
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;
        } else {
            layoutParams = new RelativeLayout.LayoutParams(width, height);
        }
        // New layout params are applied only once the container has been measured; the player is
        // told the video size in either case.
        if (mVideoLayout.getWidth() != 0) {
            mVideoLayout.bringToFront();
            mVideoLayout.setLayoutParams(layoutParams);
            mVideoLayout.setPadding(paddingLeft, paddingTop, 0, 0);
        }
        LogUtil.d(TAG, "setVideoLayout: vWidth = " +vWidth+ "vHeight = " + vHeight);
        if (mVideoPlayFragment != null) {
            mVideoPlayFragment.changeFullRatio(isFullPlay, vWidth, vHeight);
        }
        if(!isFullPlay) {
            recoverFocus();
        }
        // State view codes: 0 for full screen, then in the windowed view 3 when finished, 2 when
        // paused and 1 otherwise.
        if(isFullPlay) {
            mStateView.onPlayStateChange(0);
        } else if (mVideoPlayFragment != null && mVideoPlayFragment.isVideoFinished()) {
            mStateView.onPlayStateChange(3);
        } else if (mVideoPlayFragment != null && mVideoPlayFragment.isVideoPaused()) {
            mStateView.onPlayStateChange(2);
        } else {
            mStateView.onPlayStateChange(1);
        }
        mProgramInfoScrollView.onFullScreenChange(mIsFullPlay);
    }
    

    /**
     * Clears the scroll view's focus record, then refreshes the buy controls from the current
     * account's need-buy and free-episode results.
     */
    private void checkAndSetVipView() {
        if (mProgram == null || mInfoFragment == null) {
            return;
        }
        if (mProgramInfoScrollView != null) {
            mProgramInfoScrollView.clearFocusRecord();
        }
        boolean needBuy = AccountManager.isNeedBuy(mProgram.vipType);
        mInfoFragment.checkAndSetVipView(needBuy, isHasFreeEpisode(needBuy, mProgramInfoType, mProgram));
    }
    
    /**
     * For status 1, payment blocks are lifted and play starts through START_PLAY_FOR_VIP. A free
     * program with a non-vip account falls back to try play. A program that still needs buying, or
     * one not yet loaded, does not start. The buy controls are refreshed in every case.
     */
    final void onVipStateHasChange(VipInfo vipInfo) {
        LogUtil.i(TAG, "vip info state changed ,try to play again");
        if (vipInfo != null && vipInfo.status == 1) {// 会员
            mNeedShowVipChargeView = false;
            mVideoPlayFragment.setForbidTryPlay(false);
            mHandler.sendEmptyMessage(START_PLAY_FOR_VIP);
        } else if (mProgram == null || AccountManager.isNeedBuy(mProgram.vipType)) {
            LogUtil.i(TAG, "vip info state changed, but the program need buy, no need to try");
        } else {
            mHandler.sendEmptyMessage(START_PLAY_FOR_TRY);
        }
        mHandler.sendEmptyMessage(MSG_USER_STATE_CHANGED);
    }

    /**
     * Starts play only when user info is available, then reports a play event and tells the info
     * fragment the purchase succeeded.
     */
    private void startPlayForVip() {
        final UserInfo vipData = AccountManager.getUserInfo();
        mIsTryPlaying = false;
        if (vipData != null) {
            switchToPlayNormalEpisodes(true);
            EventReporter.report(StatisticEventBuilder.buildPlay(mCollectEvent));
            mInfoFragment.onBuyVipSuccess();
        }
    }
    
    private void startPlayForTry() {
        mIsTryPlaying = true;
        switchToPlayNormalEpisodes(false);
    }
    
    @Override
    public void onDataLoadSuccess(int type, Object data) {
        // Load results are posted rather than handled directly, so they are processed on the main
        // thread in arrival order.
        mHandler.obtainMessage(LOAD_INFO_SUCCESS, type, 0, data).sendToTarget();
    }


    @Override
    public void onDataLoadError(int type) {
        mHandler.obtainMessage(LOAD_INFO_ERROR, type, 0, null).sendToTarget();
    }

    public void toggleFullPlay() {
        setVideoLayout(!mIsFullPlay);
    }
    
    public boolean isVipProgram() {
        return AccountManager.isVipType(mProgram.vipType);
    }
    
    @Override
    public void onFavChanged(boolean isFaved) {
        mInfoFragment.setFaved(isFaved);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mIsFullPlay && mVideoPlayFragment != null && mVideoPlayFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mIsFullPlay && mVideoPlayFragment != null && mVideoPlayFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch first closes the expanded info text and is consumed.
        if (mInfoFragment != null && mInfoFragment.isShowInfoScroll()) {
            mInfoFragment.closeInfoScroll();
            return true;
        }
        if (mIsFullPlay && mVideoPlayFragment != null && mVideoPlayFragment.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        // In full screen, back returns to the windowed view; otherwise the player gets a chance to
        // save state before the activity closes.
        if (mIsFullPlay && mVideoPlayFragment != null) {
            setVideoLayout(false);
            recoverFocus();
        } else {
            if (mVideoPlayFragment != null) {
                mVideoPlayFragment.onPreExit();
            }
            super.onBackPressed();
        }
    }

    private void recordFocus() {
        View focusView = getWindow().getCurrentFocus();
        // A focused HorizontalScrollView is not recorded, so the earlier saved view is kept.
        if (!(focusView instanceof HorizontalScrollView)) {
            mLastFocus = focusView;
        }
        LogUtil.d(TAG, "mLastFocus = " +mLastFocus);
    }
    
    private void recoverFocus() {
        if (mLastFocus != null) {
            mLastFocus.requestFocus();
        }
        LogUtil.d(TAG, "recoverFocus = " +mLastFocus);
    }

    @Override
    public boolean onPlayCompleted() {
        return mProgramInfoType == 2 && AccountManager.isNeedBuy(mProgram.vipType)
                && mPromptPaymentCount < sRetryPromptCount;
    }
    
    @Override
    public void onPrepared() {
        mProgramInfoScrollView.setIsPlay(true);
    }

    /**
     * Starts normal playback after a purchase or a vip change. If trailers were playing, the real
     * episodes are restored, started and shown full screen. A shown buy tip is cleared before
     * starting. A vip change or pending pay index starts play directly. Otherwise the view only
     * goes full screen.
     */
    private void switchToPlayNormalEpisodes(boolean isVipChanged) {
        Log.d(TAG, "switchToPlayNormalEpisodes: 片花 -> " + mAddRealTrailerEpisodes+" ,buy tip -> " + mIsVideoBuyTipShown);
        Log.d(TAG, "switchToPlayNormalEpisodes: playForVip -> " + isVipChanged + " ,index -> " + mPayForEpisodeIndex);
        ProgramItem programData = mProgram;
        if (mAddRealTrailerEpisodes) {
            LogUtil.i(TAG, "replace trailer episodes for normal play.");
            mAddRealTrailerEpisodes = false;
            mVideoPlayFragment.resetEpisodes(false, programData.episodes);
            checkPlayForPayForEpisode();
            setVideoLayout(true);
            return;
        } else if (mIsVideoBuyTipShown) {
            onResetForbidPlayStatus();
            checkPlayForPayForEpisode();
            PathStatistics.getInstance().pushEmptyEntrance().onPlay(new HashMap<>());
        } else if (isVipChanged || mPayForEpisodeIndex >= 0) {
            LogUtil.d(TAG, "set video full by vip changed");
            checkPlayForPayForEpisode();
        }
        setVideoLayout(true);
    }

    /**
     * A pending paid episode takes priority over the prepared start position.
     */
    private void checkPlayForPayForEpisode() {
        if (mPayForEpisodeIndex >= 0) {
            mVideoPlayFragment.switchToEpisode(mPayForEpisodeIndex);
            mPayForEpisodeIndex = -1;
        } else {
            mVideoPlayFragment.startPlayAfterParamReady();
        }
    }

    /**
     * Lifts every playback block at once; the state view moves to state 5.
     */
    private void onResetForbidPlayStatus() {
        mIsVideoBuyTipShown = false;
        mNeedShowVipChargeView = false;
        mVideoPlayFragment.setForbidTryPlay(false);
        mStateView.onPlayStateChange(5);
    }

    @Override
    public void onInfoButtonClick(int id) {
        // Buy uses any pending episode index. Play asks for payment when
        // shouldPayBeforeSetFullScreen says so; otherwise it replays a finished video and toggles
        // full screen.
        switch (id) {
            case R.id.bt_buyvip:
                mPayIndex = mPayForEpisodeIndex;
                AccountManager.requestPay();
                break;
            case R.id.favorite:
                boolean currentFavValue = !mInfoFragment.isFavSelected();
                mInfoFragment.setFaved(currentFavValue);
                mVideoPlayFragment.setFavStatus(currentFavValue);
                break;
            case R.id.bt_play:
                if (shouldPayBeforeSetFullScreen()) {
                    mPayIndex = mPayForEpisodeIndex;
                    AccountManager.requestPay();
                } else {
                    mStateView.hideCenterView();
                    if(mVideoPlayFragment.isVideoFinished()) {
                        mVideoPlayFragment.replay();
                    }
                    recordFocus();
                    setVideoLayout(!mIsFullPlay);
                }
                break;
            case R.id.bt_trailer:
                switchToPlayTrailerEpisodes();
                break;
            default:
                break;
        }
    }

    /**
     * A video already playing or paused never needs payment here. A buy tip or charge view always
     * does. Otherwise payment is needed only when the program has no try time and the current
     * episode needs it.
     */
    final boolean shouldPayBeforeSetFullScreen() {
        if (mVideoPlayFragment != null && (mVideoPlayFragment.isVideoPlaying() || mVideoPlayFragment.isVideoPaused())) {
            return false;
        }
        if (mIsVideoBuyTipShown || mNeedShowVipChargeView) {
            return true;
        }
        if (mProgram != null && mProgram.tryPlayDuration <= 0 && mVideoPlayFragment != null && shouldPayForEpisode(mVideoPlayFragment.getCurrentEpisodeIndex())) {
            return true;
        }
        return false;
    }

    /**
     * Plays trailers only if the program has them. The episode list is swapped once, so repeated
     * presses just go full screen again. A pending buy tip is cleared first, since trailers play
     * without purchase.
     */
    private void switchToPlayTrailerEpisodes() {
        mIsTryPlaying = false;
        final ProgramItem programData = mProgram;
        if (programData.hasTrailers()) {
            boolean pendingBuyTip = mIsVideoBuyTipShown;
            if (pendingBuyTip) {
                onResetForbidPlayStatus();
            }
            if (!mAddRealTrailerEpisodes) {
                LogUtil.i(TAG, "replace episodes for trailer play.");
                mAddRealTrailerEpisodes = true;
                mVideoPlayFragment.resetEpisodes(true, programData.trailerEpisodes);
                mVideoPlayFragment.startPlayAfterParamReady();
                if (pendingBuyTip) {
                    PathStatistics.getInstance().pushEmptyEntrance().onPlay(new HashMap<>());
                }
            }
            setVideoLayout(true);
        }
    }
    
    @Override
    public boolean onPreSwitchEpisode(int pendingIndex, boolean prompt) {
        if (shouldPayForEpisode(pendingIndex)) {
            if (prompt) {
                mHandler.obtainMessage(PROMPT_PAY_FOR_EPISODE, pendingIndex, 0).sendToTarget();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRecommendItemClick(String action, Object item, Object position) {
        // The recommendation fragment passes the item and position as plain objects, and they are
        // cast to the program and position types here.
        VideoRecommendFragment.ProgramRecommandData data = (VideoRecommendFragment.ProgramRecommandData) position;
        LiveVideoEntry.ProgramInfo infoData = (LiveVideoEntry.ProgramInfo) item;
        switch (action) {
            case ACTION_PROGRAM:
                onClickProgramItem(infoData, data);
                break;
            case ACTION_ARTIST: {
                recordFocus();
                String actorName = infoData.getTitle();
                String actorId = infoData.getActorId();
                StatisticParams<String, Object> stats = StatisticEventBuilder.build(infoData, mProgramId,
                        data.getPosition(), data.getSection(), mCategoryId);
                ArrayList<HashMap<String, Object>> parentEvents = stats.getParentEvents();
                EventReporter.report(stats);
                Intent intent = new Intent(this, ActorDetailInfoActivity.class);
                intent.putExtra("intent.extra.ACTOR_NAME", actorName);
                intent.putExtra("intent.extra.ACTOR_ID", actorId);
                intent.putExtra("entrance_type", "\u8be6\u60c5\u9875");
                if (parentEvents != null) {
                    intent.putExtra("parent_events", parentEvents);
                }
                mRecommendFragment.pauseForClick();
                if (infoData.getExpand() instanceof String) {
                    intent.putExtra("expand", (String) infoData.getExpand());
                }
                SystemUtil.startActivity(this, intent);
                break;
            }
            case ACTION_SUBJECT:
                try {
                    EventReporter.report(StatisticEventBuilder.build(infoData, mProgramId,
                            data.getPosition(), data.getSection(), mCategoryId));
                    Intent intent = new Intent(this, RecommendListActivity.class);
                    intent.putExtra("intent.extra.PROGRAM_ID", mProgramId);
                    if (mProgram != null) {
                        intent.putExtra("intent.extra.PROGRAM_TITLE", mProgram.title);
                        intent.putExtra("intent.extra.CATEGORY_ID", mProgram.categoryId);
                    }
                    intent.putExtra("entrance_type", "\u8be6\u60c5\u9875");
                    intent.putExtra("intent.extra.SUBJECT_RECOMMEND_ID", infoData.getProgram_id());
                    mRecommendFragment.pauseForClick();
                    SystemUtil.startActivity(this, intent);
                    // Focus is not restored when returning from the subject list.
                    mLastFocus = null;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEpisodeChange(int index) {
        if (index >= 0) {
            LogUtil.d(TAG, "play video at index : " + index);
        } else if (mHistoryData != null) {
            index = mHistoryData.episodeIndex;
        } else {
            index = 0;
        }
        if (mProgram != null && mAddRealTrailerEpisodes) {
            LogUtil.i(TAG, "replace trailer episodes for normal play.");
            mAddRealTrailerEpisodes = false;
            mVideoPlayFragment.resetEpisodes(false, mProgram.episodes);
        }
        if (shouldPayForEpisode(index)) {
            mPayIndex = index;
            AccountManager.requestPay();
        } else {
            // check Is same Episode and play finish Then replay
            if (mVideoPlayFragment.isVideoFinished() && mVideoPlayFragment.getCurrentEpisodeIndex() == index) {
                Log.d(TAG, "onEpisodeChange: is same episode and play finish so replay >>>>>>");
                mVideoPlayFragment.replay();
            } else {
                mVideoPlayFragment.switchToEpisode(index);
            }
            setVideoLayout(true);
        }
    }

    @Override
    public void onPlayAllFinished(int pendingIndex) {
        // When playback ends in the windowed view, the saved focus is cleared so a stale view is
        // not refocused.
        if (!mIsFullPlay) {
            mLastFocus = null;
        }
        setVideoLayout(false);
        try {
            // Each finish of a paid program counts one prompt; with sRetryPromptCount 1, the first
            // finish prepares a replay and asks for payment (count 1), and later finishes only
            // count.
            if (AccountManager.isNeedBuy(mProgram.vipType)) {
                mPromptPaymentCount++;
                if (mPromptPaymentCount <= sRetryPromptCount) {
                    mVideoPlayFragment.prepareReplay();
                    mPayIndex = pendingIndex;
                    AccountManager.requestPay();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgramInfoScrollView.setIsPlay(false);
    }

    @Override
    public void onPlayNeedCharge() {
        LogUtil.v(TAG, "program need charge because account not login or expired");
        // Asks for payment and then blocks try play until onVipStateHasChange or
        // onResetForbidPlayStatus lifts the block.
        mPayIndex = mPayForEpisodeIndex;
        AccountManager.requestPay();
        mNeedShowVipChargeView = true;
        mVideoPlayFragment.setForbidTryPlay(true);
    }

    @Override
    public void onPlayStateChange(int newState) {
        // Deferred to the handler so the state view is changed on the main thread.
        mHandler.obtainMessage(MSG_PLAY_STATE_CHANGE, newState, 0, null).sendToTarget();
    }
    
    @Override
    public void onPositionChanged(int position, int duration) {
        mStateView.onPositionChanged(position, duration);
    }

    @Override
    public void onContentReplaced() {
        mStateView.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onPlayedEpisodesChange() {
        episodesChangeFromHistory();
    }

    /**
     * An expired login for a vip user goes to the user center instead of payment. Otherwise a
     * negative index buys the whole program and any other index is stored as the episode to play
     * after paying.
     */
    final void doLogin(int mIndex, boolean isVip) {
        SerializeUtils mSerializeUtils = SerializeUtils.getDefaultInstance();
        //是否登录过期
        boolean isExpired = mSerializeUtils.readBoolean("key_login_expired", false);
        Log.d(TAG, "doLogin: isExpired -> " + isExpired + " ,user is vip: " + isVip);
        if (isExpired && isVip) {
            com.alvilin.account.AccountManager.startUserCenter(getApplicationContext(), (java.io.Serializable) null);
        } else {
            if (mIndex < 0) {
                doPay();
            } else {
                mPayForEpisodeIndex = mIndex;
                doCharge();
            }
            Log.d(TAG, "pay for index = " + mIndex);
        }
    }

    private void doPay() {
        mPayForEpisodeIndex = -1;
        doCharge();
    }
    
    private void doPayForEpisode(int index) {
        mPayForEpisodeIndex = index;
        doCharge();
    }
    
    /**
     * Focus is saved before the charge screen opens; the charge listener is created once,
     * registered and later removed in onDestroy.
     */
    private void doCharge() {
        recordFocus();
        if (mChargeListener == null) {
            mChargeListener = new ProgramInfoPlayerListener(this);
        }
        AccountManager.addChargeListener(mChargeListener);
        AccountManager.startCharge(this, "ProgramInfoActivity", mProgram);
    }

    /**
     * Dispatches every what code on the main looper; any exception from a handler step is caught
     * and logged so one failing message does not end the activity.
     */
    class ProgramInfoHandler extends Handler {
        ProgramInfoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            try {
                switch (message.what) {
                    case LOAD_INFO_SUCCESS:
                        ProgramInfoActivity.this.handleLoadSuccessMessage(message);
                        break;
                    case LOAD_INFO_ERROR:
                        ProgramInfoActivity.this.handleLoadErrorMessage(message);
                        break;
                    case MSG_PLAY_STATE_CHANGE:
                        ProgramInfoActivity.this.onPlayStateChange(message);
                        break;
                    case MSG_USER_STATE_CHANGED:
                        ProgramInfoActivity.this.checkAndSetVipView();
                        break;
                    case START_PLAY_FOR_FULL_SCREEN:
                        LogUtil.d(TAG, "set video full by msg");
                        ProgramInfoActivity.this.setVideoLayout(true);
                        break;
                    case START_PLAY_FOR_VIP:
                        ProgramInfoActivity.this.startPlayForVip();
                        break;
                    case START_PLAY_FOR_TRY:
                        ProgramInfoActivity.this.startPlayForTry();
                        break;
                    case START_PLAY_AFTER_DATA_SET:
                        // Starts the prepared player, reports the play event, then reapplies the
                        // current layout and refreshes the vip tag.
                        ProgramInfoActivity.this.mVideoPlayFragment.startPlayAfterParamReady();
                        EventReporter.report(StatisticEventBuilder.buildPlay(ProgramInfoActivity.this.mCollectEvent));
                        ProgramInfoActivity.this.setVideoLayout(ProgramInfoActivity.this.mIsFullPlay);
                        ProgramInfoActivity.this.showOrHideVipTag(false);
                        break;
                    case PROMPT_PAY_FOR_EPISODE:
                        // Leaves full screen and restores focus before payment, so the charge
                        // screen is opened from the windowed view.
                        ProgramInfoActivity.this.setVideoLayout(false);
                        ProgramInfoActivity.this.recoverFocus();
                        ProgramInfoActivity.this.mPayIndex = message.arg1;
                        AccountManager.requestPay();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
