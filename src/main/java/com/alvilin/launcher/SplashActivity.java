/*
 * Runs the launch screen. It refreshes remote parameters, checks for upgrades, initialises device
 * and reporting helpers, and hands the splash image work to a SplashWorker that calls back through
 * WorkerCallback. The worker decides when to show images, record statistics, finish, or jump to
 * MainActivity. mHasJumpToMain makes the jump happen at most once between onResume and onStop.
 * Whether the backend service was notified of app start is passed on to MainActivity. Back exits
 * the whole process.
 */
package com.alvilin.launcher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.alvilin.account.AccountManager;
import com.alvilin.account.DeviceMode;
import com.alvilin.backend.remote.client.ServiceHelper;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.activity.AlvilinActivity;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.util.UmengUtil;
import com.alvilin.common.widget.RecycleSafeImageView;
import com.alvilin.critical.params.OnlineParamsManager;
import com.alvilin.critical.urlparams.UrlParamsManager;
import com.alvilin.datacenter.statistic.StatisticUtils;
import com.alvilin.launcher.startup.FirstLaunchHelper;
import com.alvilin.launcher.splash.SplashWorker;
import com.alvilin.launcher.splash.SplashWorkerImpl;
import com.alvilin.launcher.splash.WorkerCallback;
import com.alvilin.tog.utils.TogManager;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.base.util.DeviceUtil;
import shared.core.launch.tasks.LaunchInitializer;
import lib.core.mta.MtaReporter;
import shared.core.stats.SplashDisplayTracker;
import app.module.upgrade.UpgradeManager;
import com.alvilin.base.util.StringFormatUtil;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends AlvilinActivity implements WorkerCallback {
    private static final String TAG = "SplashActivity";
    static final int MESSAGE_FINISH_SPLASH = 1;
    static final int MESSAGE_FINISH_ACTIVITY = 2;
    private static final int DURATION_FINISH_DELAY = 5 * 1000;

    public static final String KEY_DANGBEI_SPLASH_ERROR = "dangbei_splash_error";

    @SuppressLint("HandlerLeak")
    final Handler mHandler = new SplashHandler(this);

    private boolean mFirstTimeInApp;

    private ImageView mImageView;

    /**
     * Built with this activity as both context and callback target; onError replaces it with a
     * fresh instance.
     */
    private SplashWorker mWorker = new SplashWorkerImpl(this, this);

    private boolean mNotifiedAppStart = false;

    /**
     * Reset in onResume and set in onStop. A worker callback that arrives while the activity is
     * hidden therefore cannot start MainActivity.
     */
    private boolean mHasJumpToMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // onDestroy sets this static flag, so a later launch in the same process refreshes the URL
        // and online parameters again.
        if(UrlParamsManager.needRefresh){
            UrlParamsManager.getInstance().refresh();
            OnlineParamsManager.getOnlineParamsFromServer();
        }

        UpgradeManager um = UpgradeManager.getInstance(ApplicationInfo.getContext());
        if(um != null) {
            um.checkUpgrade();
        }

        DeviceUtil.init(getApplicationContext());
        LaunchInitializer.getInstance().init();

        // check if it is the first time in app
        mFirstTimeInApp = FirstLaunchHelper.isFirstLaunch(this);
        // after this step, it is not the first time in app
        if(mFirstTimeInApp){
            FirstLaunchHelper.setFirstLaunch(this, false);
        }
        // The worker must be initialised before start; onError repeats the same sequence.
        mWorker.init(mFirstTimeInApp);
        mWorker.start();

        UmengUtil.report("ev_device_id", UmengUtil.getCommonParams());

        bindBackendService();

        LogUtil.d(TAG, StringFormatUtil.newBuilder("channel = ").append(SystemUtil.getInstallChannel()).toString());

        TogManager.getInstance().init(getApplicationContext());

        // A failure while initialising this reporter is logged and does not stop the rest of
        // onCreate.
        try {
            if (MtaReporter.isEnabled()) {
                MtaReporter.getInstance().init();
            }
        } catch (Exception tx) {
            LogUtil.e(TAG, "Tencent mta report init failed.");
        }

    }

    @Override
    protected void onDestroy() {
        LogUtil.v(TAG, "onDestroy ");
        super.onDestroy();
        ImageLoader.getInstance().release(this);
        mWorker.destory();
        // Marks the parameters for refresh on the next onCreate.
        UrlParamsManager.needRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The worker restarts on every return to the foreground. The cancel in onStop is undone
        // here.
        mWorker.restart();
        mHasJumpToMain = false;

        PackageManager pm = getPackageManager();
        boolean touchMode = (pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) || pm
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH));
        boolean isMobile = SystemUtil.isMobilePhone(this);

        LogUtil.d(TAG, "isMobile: " + isMobile + " ,touchMode: " + touchMode);

        // Touch mode needs both a phone device and a touchscreen feature; either touchscreen
        // feature is enough.
        DeviceMode.setMobileTouchMode(isMobile && touchMode);

        AccountManager.refreshAccount("check_login_status");
    }

    @Override
    protected void onStop() {
        LogUtil.v(TAG, "onStop ");
        super.onStop();
        mWorker.cancel();
        mHasJumpToMain = true;
    }

    @Override
    public ImageView getImageView() {
        // The view is looked up once and cached; later calls return the same instance.
        if (null == mImageView) {
            mImageView = (RecycleSafeImageView) findViewById(R.id.splash);
        }

        return mImageView;
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void jumpToMain() {
        // The guard keeps repeated worker callbacks from starting MainActivity more than once
        // while the activity is visible.
        if(!mHasJumpToMain) {
            LogUtil.v(TAG, "jump to main activity");
            Intent launcher = new Intent(SplashActivity.this, MainActivity.class);
            // Tells MainActivity whether notifyAppStart already succeeded here. This is false if
            // the backend service was not bound before the jump.
            launcher.putExtra("intent.extra.APP_START", mNotifiedAppStart);
            overridePendingTransition(R.anim.default_anim_noop,
                    R.anim.splash_drop_down_disappear_anim);
            startActivity(launcher);

            mHasJumpToMain = true;
        }
    }

    @Override
    protected void onBindBackendService() {
        try {
            // Skipped once the activity is finishing, so no app start is reported for a splash
            // that is closing. Any exception leaves mNotifiedAppStart false.
            if (mBackendService != null && !isFinishing()) {
                ServiceHelper.setup(this);
                mBackendService.notifyAppStart();
                mNotifiedAppStart = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "onBackPressed");
        try {
            // Back ends the whole process rather than only this activity.
            System.exit(0);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Retries with a brand-new worker, using the same first-launch value as onCreate.
     */
    public void onError() {
        try {
            mWorker = new SplashWorkerImpl(this, this);
            mWorker.init(mFirstTimeInApp);
            mWorker.start();
        } catch (Throwable t) {
            // the error flag is written below either way
        }

        // Runs even when the retry throws, so the error flag is recorded on every call.
        SerializeUtils.getDefaultInstance().writeBoolean(
                KEY_DANGBEI_SPLASH_ERROR, true);
    }

    @Override
    public void statistic(String id, String url) {
        Map record = new HashMap<>();
        record.put("stat_id", id);
        // The session id is TAG followed by the current time from DateTimeUtil.
        record.put("session_id", StringFormatUtil.newBuilder(TAG).append(DateTimeUtil.currentTime()).toString());
        record.put("pic_url", url);

        StatisticUtils.appendBasicInfo(record);

        try {
            LogUtil.d(TAG, "record=" + record);
            if (AlvilinApplication.getSessionRecorder() != null) {
                AlvilinApplication.getSessionRecorder().onSessionEvent(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The display tracker is only told about a real image; the "error" placeholder url is
        // still recorded above but does not count as a display.
        if(!"error".equals(url)) {
            SplashDisplayTracker.onDisplayed();
        }
    }
}
