/*
 * Runs the launcher home screen. MetroController feeds it Tab data through the PageContainer
 * callbacks, and it turns each Tab into a page in a ViewPager with a matching tab in TabLayout.
 * Two handlers split the work. mWorkHandler runs on a private HandlerThread and handles startup
 * initialisation, device-id polling, the disk check and resume statistics. mUIHandler runs on the
 * main looper and applies every view change. A bound backend service reports eye-protect state and
 * app-bind events through binder stubs that post back to mUIHandler. A package broadcast receiver
 * records installs and delays uninstall handling. A splash image shows first, then timed messages
 * remove it and may open the privacy dialog.
 */
package com.alvilin.launcher;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alvilin.account.AccountManager;
import com.alvilin.account.DeviceModeSetter;
import com.alvilin.backend.remote.client.ServiceHelper;
import com.alvilin.base.R;
import com.alvilin.base.cache.ProgramFetcher;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.FileUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.activity.EntranceActivity;
import com.alvilin.common.application.ParamsCallback;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.common.entity.livevideo.AppItemInfo;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.util.UmengUtil;
import com.alvilin.common.widget.RecycleSafeImageView;
import com.alvilin.common.widget.SplashDrawable;
import com.alvilin.critical.params.OnlineParamsManager;
import com.alvilin.critical.urlparams.UrlParamsController;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.datacenter.statistic.NetworkTrafficStatistic;
import com.alvilin.datacenter.statistic.custom.EyeProtectStatistics;
import com.alvilin.datacenter.statistic.custom.HomePageStatistics;
import com.alvilin.datacenter.statistic.custom.PathStatistics;
import com.alvilin.easyvideo.controller.ScrollModeController;
import com.alvilin.easyvideo.statistics.SessionStatisticsManager;
import com.alvilin.eyeprotect.EyeProtectDisableActivity;
import com.alvilin.eyeprotect.EyeProtectEnableActivity;
import com.alvilin.launcher.metro.MetroController;
import com.alvilin.launcher.config.Cell;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.config.CellRect;
import com.alvilin.launcher.config.Tab;
import com.alvilin.launcher.privacy.PrivacyDialog;
import com.alvilin.launcher.startup.AppBindUtil;
import com.alvilin.launcher.startup.FirstLaunchHelper;
import com.alvilin.launcher.startup.ImageLoadListener;
import com.alvilin.launcher.widget.EyeProtectBar;
import com.alvilin.launcher.widget.IPageView;
import com.alvilin.launcher.widget.ItemView;
import com.alvilin.launcher.widget.PageContainer;
import com.alvilin.launcher.widget.PageLayout;
import com.alvilin.launcher.widget.PageLayoutAdapter;
import com.alvilin.launcher.widget.PageView;
import com.alvilin.launcher.widget.QQAccountBar;
import com.alvilin.launcher.widget.TabLayout;
import com.alvilin.launcher.widget.TabView;
import com.alvilin.launcher.widget.TimeDateView;
import com.alvilin.media.tencent.TencentMedia;
import com.alvilin.plugincenter.misc.statistic.StatisticConfig;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.tog.utils.TogManager;
import com.alvilin.tog.utils.TogReporter;

import com.alvilin.base.util.DeviceUtil;
import lib.core.analytics.helper.AnalyticsHelper;
import lib.core.data.DataManager;
import lib.core.mta.MtaReporter;
import lib.core.sdk.SdkBootstrap;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the page container for MetroController, a listener for fast and normal scrolling, the
 * tab-selection target and the receiver of the loaded splash bitmap.
 */
public class MainActivity extends EntranceActivity
        implements PageContainer, ScrollModeController.ScrollModeListener, TabLayout.TabSelectListener, ImageLoadListener {
    private static final String TAG = "MainActivity";

    /**
     * Only mWorkHandler ever receives this code. The UI handler codes below are dispatched by a
     * different Handler, so sharing the value 1 with MSG_ADD_PAGES does not send it to
     * handleAddPages.
     */
    private static final int MSG_GET_UUID = 1;
    private static final int MSG_ADD_PAGES = 1;
    private static final int MSG_ADD_PAGE = 2;
    private static final int MSG_RECOVER_PAGES = 3;
    private static final int MSG_REPLACE_PAGE = 4;
    private static final int MSG_REMOVE_PAGE = 5;
    private static final int MSG_EYE_PROTECT_ENABLE = 6;
    private static final int MSG_EYE_PROTECT_DISABLE = 7;
    private static final int MSG_FORCE_REFRESH = 8;
    private static final int MSG_HANDLE_ON_RESUME = 9;
    private static final int MSG_SET_BACKGROUND = 10;
    private static final int MSG_FORCE_REFRESH_PAGE = 11;
    private static final int MSG_REMOVE_APP_ITEM = 12;
    private static final int MSG_GC_IMAGE_LOADER = 13;
    private static final int MSG_UPDATE_MAIN_LAYOUT = 14;

    private static final int MSG_REFRESH_CURRENT_IMAGE = 20;
    /**
     * Of the splash-sequence codes, 21, 22, 24 and 25 go to UIHandler, while MSG_INIT_SYSTEM and
     * MESSAGE_PRE_LOAD_SPLASH_IMAGE run on WorkHandler.
     */
    private static final int MESSAGE_SHOW_SPLASH_IMAGE = 21;
    private static final int MESSAGE_WAIT_SHOWING_SPLASH = 22;
    private static final int MESSAGE_PRELOAD_METRO_TIMEOUT = 24;
    private static final int MESSAGE_FINISH_SPLASH = 25;
    private static final int MSG_INIT_SYSTEM = 26;
    private static final int MESSAGE_PRE_LOAD_SPLASH_IMAGE = 27;
    private static final int MESSAGE_SELECT_PAGE = 31;
    // 检测磁盘是否满
    private static final int MSG_CHECK_DISK_SPACE = 200;
    // 空间不足提示
    private static final int MSG_DISK_OUT_OF_SPACE = 201;
    private static final int MSG_REFRESH_REYCLERPOOL = 522;
    /**
     * Bundle keys that carry the new and previous tab indices inside a delayed
     * MESSAGE_SELECT_PAGE.
     */
    private static final String PREV_INDEX = "prevIndex";
    private static final String CURRENT_INDEX = "currentIndex";
    /**
     * Milliseconds after the splash appears before MESSAGE_PRELOAD_METRO_TIMEOUT recycles it
     * again. This fires later than mShowTime, which is 3000 ms.
     */
    private static final int DURATION_FINISH_DELAY = 5000;

    /**
     * Read once when the class is initialised. Without the online parameter it is 5 * 60 * 1000 =
     * 300000 ms. Each key-up and each page replace reschedules MSG_FORCE_REFRESH by this amount,
     * so the refresh fires only after five minutes with no key input.
     */
    private static final int FORCE_REFRESH_DELAY =
            OnlineParamsLoader.getInt("metro_force_refresh_interval", 5 * 60 * 1000);

    /**
     * Milliseconds the splash stays up before MESSAGE_WAIT_SHOWING_SPLASH removes it, registers
     * the upgrade callback and refreshes the VIP state.
     */
    private int mShowTime = 3000;
    private MetroController mMetroController;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private PageLayoutAdapter mMetroAdapter;
    private EyeProtectBar mEyeProtectBar;
    private QQAccountBar mQQAccountBar;
    private ScrollModeController mScrollModeController;
    /**
     * Set after the system back handling has run. onDestroy reads it to decide whether to prepare
     * killing the process.
     */
    private boolean mBackPressed;
    /**
     * True between onStop and onStart. While it is true, handleReplacePage refreshes the current
     * page at once instead of waiting for the timer.
     */
    private boolean mIsStopped;
    /**
     * Set by ProcessExitCallback. onDestroy then asks the backend to shut its process down.
     */
    private boolean mKillBackendProcess;
    private PackageReceiver mPackageReceiver;
    /**
     * Created with the activity, started in onCreate and quit at the end of onDestroy.
     */
    private HandlerThread mWorkerThread = new HandlerThread("MetroWorkerThread");

    private ImageView mBgView;
    /**
     * Page views owned by this activity instance, in the same order as the ViewPager adapter and
     * the tabs.
     */
    private List<IPageView> mPageViews = new ArrayList<>();
    
    /**
     * A static copy kept in the same order as mPageViews. handleRecoverPages rebuilds mPageViews,
     * the adapter and the tabs from this list without adding to it again.
     */
    private static final List<IPageView> PAGE_VIEWS = new ArrayList<IPageView>();

    // 显示闪屏
    private ImageView mSplashImageView;
    // 闪屏bitmap
    private Bitmap mSplashBitmap;
    private Handler mWorkHandler;
    private Handler mUIHandler;
    private boolean isSplashFinish;
    // 隐私政策Dialog
    private PrivacyDialog mPrivacyDialog;
    // 第一次进入app
    private boolean mFirstTimeInApp;
    // onCreate是否完成
    private static boolean sOnCreateFinished = false;
    // 闪屏图片地址
    private String mSplashUrl = "default";
    // 获取UUID次数
    private static final int MAX_GET_UUID_NUMBER = 180;
    private static final int MID_GET_UUID_NUMER = 60;
    private static final int MIN_GET_UUID_DELAY = 1000;
    // 默认获取UUID的次数
    private int mGetUUIDNumber = 1;
    // 获取UUID的间隔
    private int mGetUUIDDelay = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any of the findViewById lookups below can succeed.
        this.setContentView(R.layout.launcher);
        mUIHandler = new UIHandler();
        // The thread has to be started before getLooper, because HandlerThread returns no looper
        // for a thread that is not yet alive.
        mWorkerThread.start();
        mWorkHandler = new WorkHandler(mWorkerThread.getLooper());
        mSplashImageView = (RecycleSafeImageView) findViewById(R.id.new_splash_view);
        // Queued straight away, so initSystem runs on the worker thread while the rest of onCreate
        // wires up the views.
        mWorkHandler.sendEmptyMessage(MSG_INIT_SYSTEM);
        mMetroController = MetroController.getInstance();
        mMetroController.init();
        mBgView = (ImageView) this.findViewById(R.id.id_img_bg);
        mViewPager = (ViewPager) this.findViewById(R.id.item_viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.metro_tab);
        mEyeProtectBar = (EyeProtectBar) this.findViewById(R.id.eyeprotect_bar);
        mQQAccountBar = (QQAccountBar)this.findViewById(R.id.qqaccount_bar);
        mMetroAdapter = new PageLayoutAdapter(this);
        mViewPager.setAdapter(mMetroAdapter);
        // TabLayout both listens to page changes and holds the pager, so swiping pages and moving
        // between tabs stay in step.
        mViewPager.setOnPageChangeListener(mTabLayout);
        mTabLayout.setViewPager(mViewPager);
        mMetroController.start();
        // Registers this activity as the container through which the controller delivers tabs to
        // addPages, addPage, replacePage, removePage and clearPages.
        mMetroController.setPageView(this);

        // The disk check runs off the main thread. If space is short, it posts
        // MSG_DISK_OUT_OF_SPACE back to mUIHandler to show the tip.
        mWorkHandler.sendEmptyMessage(MSG_CHECK_DISK_SPACE);

        registerPackageReceiver();
        bindBackendService();
        sOnCreateFinished = true;
        // Keeps up to five pages on each side of the current one alive in the pager.
        mViewPager.setOffscreenPageLimit(5);
        // The controller is given mUIHandler. UIHandler handles
        // ScrollModeController.MSG_NORMAL_SCROLL by calling onNormalScrollListener.
        mScrollModeController = new ScrollModeController(this, mUIHandler, 0);
        mTabLayout.setTabSelectListener(this);
        isSplashFinish = true;
    }

    /**
     * Called from onBindBackendService only after the backend is bound and the eye-protect state
     * has been queried.
     */
    private void setEyeProtectBar() {
        mEyeProtectBar.setOnClickListener(new EyeProtectClickListener(this));
    }

    /**
     * Binder callback from the backend service. It holds the activity weakly so the remote side
     * does not keep a finished activity alive, and it forwards each state change to mUIHandler so
     * the eye-protect bar is touched only on the main thread.
     */
    static class EyeProtectCallback extends com.alvilin.backend.EyeProtectListener.Stub {
        private WeakReference<MainActivity> activityRef;

        public EyeProtectCallback(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onEyeProtectEnable() throws RemoteException {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.mUIHandler.sendEmptyMessage(MSG_EYE_PROTECT_ENABLE);
            }
        }

        @Override
        public void onEyeProtectDisable() throws RemoteException {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.mUIHandler.sendEmptyMessage(MSG_EYE_PROTECT_DISABLE);
            }
        }

        @Override
        public void onReady() throws RemoteException {

        }

        @Override
        public void onUserCount(int total, long eyeProtectTime) throws RemoteException {

        }

        @Override
        public void onConfigTime(int total, long eyeProtectTime) throws RemoteException {
        }
    }


    /**
     * These callback objects are created during instance construction, each holding a weak
     * reference to this activity.
     */
    com.alvilin.backend.EyeProtectListener.Stub mEyeProtectCallback = new EyeProtectCallback(this);
    private com.alvilin.backend.ProcessExitListener.Stub mProcessExitCallback = new ProcessExitCallback(this);
    private com.alvilin.backend.AppBindListener mOnBindCallback = new OnBindCallback(this);

    /**
     * Unregistration errors are swallowed. Traffic statistics are then detached from the service
     * by passing null.
     */
    private void unregisterCallback() {
        if (mBackendService != null) {
            try {
                LogUtil.v(TAG, "unregister metro callback");
                mBackendService.unregisterAppBindListener(mOnBindCallback);
                mBackendService.unregisterEyeProtectListener(mEyeProtectCallback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            NetworkTrafficStatistic.registerService(null);
        }
    }

    /**
     * Does nothing once the activity is flagged as destroyed. Client setup and attachClient run
     * here only when there is no intent or when its APP_START extra is false. The default is true,
     * so a plain launch skips them.
     */
    private void registerCallback() {
        if (mActivityDestroyFlag) {
            return;
        }
        if (mBackendService != null) {
            try {
                LogUtil.v(TAG, "register metro callback");
                Intent intent = getIntent();
                if (intent == null || !intent.getBooleanExtra("intent.extra.APP_START", true)) {
                    ServiceHelper.setup(this);
                    mBackendService.attachClient();
                }
                mBackendService.registerAppBindListener(mOnBindCallback);
                mBackendService.registerEyeProtectListener(mEyeProtectCallback);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Traffic statistics receive the service even if one of the registrations above threw.
            NetworkTrafficStatistic.registerService(mBackendService);
        }
    }

    /**
     * Only records that the backend process exited. The actual shutdown request happens later, in
     * onDestroy.
     */
    private static class ProcessExitCallback extends com.alvilin.backend.ProcessExitListener.Stub {
        private WeakReference<MainActivity> activityRef;

        public ProcessExitCallback(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onProcessExit() throws RemoteException {
            MainActivity activity = activityRef.get();
            if (activity != null) {
                activity.mKillBackendProcess = true;
            }
        }
    }

    /**
     * Handles a request from the backend to place an installed app on the home screen.
     */
    static class OnBindCallback extends com.alvilin.backend.AppBindListener.Stub {
        private WeakReference<MainActivity> activityRef;

        public OnBindCallback(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onAppBind(AppItemInfo info) throws RemoteException {
            MainActivity activity = activityRef.get();
            boolean bound = false;
            if (activity != null && info != null && info.isValid()) {
                Log.d(TAG, "bind app : " + info);
                if (activity.mMetroController != null) {
                    MetroController controller = activity.mMetroController;
                    Cell entry = new Cell();
                    entry.setId(info.id);
                    CellRect style = new CellRect();
                    style.setWidth(1);
                    style.setHeight(1);
                    entry.setLocation(style);
                    ItemContent data = new ItemContent();
                    data.setAction(info.packageName);
                    data.setItemId(info.id);
                    data.setIconUrl(info.icon);
                    data.setTitle(info.name);
                    data.setBackground("file:///android_asset/image/metro/local_app_bg_1.png");
                    // A silent bind is stored as flag 1 and a visible one as 0.
                    data.setFlag(info.silent ? 1 : 0);
                    data.setType("local_app");
                    entry.setContent(data);
                    Cell added = controller.insertItem(entry);
                    if (added != null && added.getLocation() != null) {
                        CellRect addedStyle = added.getLocation();
                        AppBindUtil.recordBound(info.name, info.packageName, addedStyle.getPosX(), addedStyle.getPosY());
                        bound = true;
                    }
                    if (added != null && !info.silent) {
                        activity.runOnUiThread(new AppBoundTask(this, activity, info));
                    }
                }
                return bound;
            }
            Log.d(TAG, "not valid app info");
            return false;
        }
    }

    /**
     * Attaches the client, registers the callbacks, then posts the current eye-protect state so
     * the bar icon matches the service. Any throwable stops the remaining steps; for example, a
     * failing isEyeProtectOn leaves the bar without its click listener.
     */
    @Override
    protected void onBindBackendService() {

        try {
            super.onBindBackendService();
            ServiceHelper.setup(this);
            mBackendService.attachClient();
            registerCallback();
            boolean isEyeProtectOn = mBackendService.isEyeProtectOn();
            mUIHandler.sendEmptyMessage(isEyeProtectOn ? MSG_EYE_PROTECT_ENABLE : MSG_EYE_PROTECT_DISABLE);
            setEyeProtectBar();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onUnbindBackendService() {
        try {
            mBackendService.stopListening();
            mBackendService.unbindService();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        unregisterCallback();
    }

    /**
     * Tracks package installs and removals so home-screen app cells can follow them.
     */
    class PackageReceiver extends BroadcastReceiver {

        /**
         * Only the most recent uninstalled package name is kept.
         */
        String lastUninstalledPackage;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            try {
                Log.d(TAG, "PackageBroadcastReceiver action : " + intent.getAction());
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ||
                        Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
                    String packageName = parsePackageName(intent.getDataString());
                    if (StringUtil.isNotEmpty(packageName)) {
                        // A package update arrives as a removal followed by an add or replace.
                        // Removing every pending MSG_REMOVE_APP_ITEM here cancels the delayed
                        // removal when the same package returns within the 2000 ms window.
                        if (packageName.equals(lastUninstalledPackage) && mUIHandler != null) {
                            mUIHandler.removeMessages(MSG_REMOVE_APP_ITEM);
                        }
                        mMetroController.onAppInstalled(packageName);
                        AppBindUtil.init(MainActivity.this);
                        AppBindUtil.recordInstalled(packageName);
                    }
                    Log.d(TAG, "install app --------------- " + packageName);
                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                    String packageName = parsePackageName(intent.getDataString());
                    if (StringUtil.isNotEmpty(packageName) && mUIHandler != null) {
                        lastUninstalledPackage = packageName;
                        // Delayed by 2000 ms so that a reinstall or replace of the same package
                        // can cancel it before handleRemoveAppItem runs.
                        mUIHandler.sendMessageDelayed(mUIHandler.obtainMessage(MSG_REMOVE_APP_ITEM, packageName), 2000l);
                    }
                    Log.d(TAG, "uninstall app ---------------" + packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Data strings look like "package:com.example.app". Splitting on ":" gives two parts, and
         * the second is returned. Any other number of parts, or an empty input, yields null.
         */
        private String parsePackageName(String packageName) {
            if (StringUtil.isEmpty(packageName)) {
                return null;
            }
            String[] split = packageName.split(":");
            if (split.length == 2) {
                return split[1];
            }
            return null;
        }
    }

    private void registerPackageReceiver() {
        mPackageReceiver = new PackageReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        filter.addDataScheme("package");
        registerReceiver(mPackageReceiver, filter);
    }

    private void unregisterPackageReceiver() {
        if (mPackageReceiver != null) {
            unregisterReceiver(mPackageReceiver);
        }
    }

    public void addApp(Cell entry) {
    }

    /**
     * The flag is set after the base back handling and is read in onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mBackPressed = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the scroll controller first so it can detect fast scrolling. It
        // does not affect normal dispatch or the return value.
        if (mScrollModeController != null) {
            mScrollModeController.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Tears down pages and controllers, then clears both handler queues before quitting the worker
     * thread, so no queued message reaches destroyed views. The backend process is shut down when
     * it reported exit or when the online parameter plugin_so_file_update equals 1. After
     * super.onDestroy, a back-press exit also prepares killing this process. The package receiver
     * is unregistered last.
     */
    @Override
    protected void onDestroy() {
        for (IPageView temp : mPageViews) {
            temp.destroy();
        }
        mPageViews.clear();
        PAGE_VIEWS.clear();
        mMetroController.release();
        mScrollModeController.release();
        TimeDateView timeView = (TimeDateView)findViewById(R.id.time_date_view);
        timeView.destroy();
        clearMemoryCache();
        StatisticEventBuilder.release();
        mUIHandler.removeCallbacksAndMessages(null);
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkerThread.quit();

        if (mKillBackendProcess || com.alvilin.base.setting.OnlineParamsLoader.getInt("plugin_so_file_update", 0) == 1) {
            try {
                mBackendService.shutdownProcess();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        NetworkTrafficStatistic.stopAndUploadStatistic();
        super.onDestroy();
        if (mBackPressed) {
            try {
                com.alvilin.common.util.SystemUtil.prepareKillProcess(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unregisterPackageReceiver();
    }

    private void clearAllImages() {
        clearMemoryCache();
    }

    private void clearMemoryCache() {
        ImageLoader.getInstance().clearMemoryCache(this);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBack()) {
                return true;
            }
        }
        mUIHandler.removeMessages(MSG_FORCE_REFRESH);
        mUIHandler.sendEmptyMessageDelayed(MSG_FORCE_REFRESH, FORCE_REFRESH_DELAY);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Back works in two steps. It first moves focus from the content to the tabs, then jumps to
     * the default page. It returns false only when the tabs already have focus on the default
     * page, letting normal back handling run. A default index of 2 with only 2 pages is clamped to
     * 0.
     */
    private boolean handleBack() {
        int currentPageIndex = mMetroController != null ? mMetroController.getDefaultPageIndex() : 0;
        currentPageIndex = (currentPageIndex < PAGE_VIEWS.size()) ? currentPageIndex : 0;
        // 焦点位于内容区
        if (!mTabLayout.hasFocus()) {
            mTabLayout.requestFocus();
            return true;
        // 焦点位于TabLayout，但当前选中项不是默认页
        } else if (mTabLayout.getCurrentIndex() != currentPageIndex) {
            mViewPager.setCurrentItem(currentPageIndex);
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the home screen visible again and turns image loading back on. The statistics
        // reset runs on the worker thread through MSG_HANDLE_ON_RESUME.
        ItemView.sIsInMetroVisible = true;
        ImageLoader.getInstance().setEnabled(true);
        mWorkHandler.sendEmptyMessage(MSG_HANDLE_ON_RESUME);
        AppBindUtil.setResumed(true);
        Log.d(TAG, "onResume: guid = " + TencentMedia.getGuid());
        MtaReporter.getInstance().report("home_page_enter", null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsStopped = false;
    }

    @Override
    protected void onStop() {
        // The current page refresh and the tab image recycling run before super.onStop. The
        // stopped flag is set only afterwards.
        refreshCurrentPage();
        recyclerImage();
        super.onStop();
        mIsStopped = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each page is paused and the image memory cache is cleared. Loading stays enabled, and
        // item views are marked not visible.
        for (IPageView temp : mPageViews) {
            temp.pause();
        }
        ImageLoader.getInstance().setEnabled(true);
        ImageLoader.getInstance().clearMemoryCache(this);
        ItemView.sIsInMetroVisible = false;
    }

    /**
     * Appends one PageView and one tab per Tab, in list order, to both page lists and the adapter,
     * then selects and focuses the default page. The default index is clamped to 0 when it exceeds
     * pages.size(). mPageViews.get(index) lines up with pages only when mPageViews was empty
     * before the call, as it is after clearPages.
     */
    private void handleAddPages(List<Tab> pages) {
        LogUtil.d(TAG, "handle add pages");
        if (CollectionUtil.isEmpty(pages)) {
            return;
        }
        int index = mMetroController.getDefaultPageIndex();
        index = (index < pages.size()) ? index : 0;
        List<PageLayout> layouts = new ArrayList<>();
        for (Tab page : pages) {
            IPageView pageView = new PageView(this, page.getIndex(), page.getRecommendType(), index);
            pageView.setSelectedPageIndex(index);
            pageView.setItems(page.getCells());
            PAGE_VIEWS.add(pageView);
            mPageViews.add(pageView);
            layouts.add(pageView.getPageView());
            // The TabView returned by addTab is stored on the page so handleRecoverPages can
            // re-add that same tab view later.
            pageView.setTabView(mTabLayout.addTab(page.getLabel(), pageView));
        }

        mMetroAdapter.addPages(layouts);
        mViewPager.setCurrentItem(index);
        mPageViews.get(index).focus();
    }
    
    /**
     * Only posts to mUIHandler, so it may be called from any thread.
     */
    public void recoverPages() {
        mUIHandler.sendEmptyMessage(MSG_RECOVER_PAGES);
    }
    
    /**
     * Rebuilds this instance's lists, adapter and tabs from the static PAGE_VIEWS, reusing each
     * stored tab view and resuming each page. It then resets and focuses the default page, clamped
     * to 0 when out of range. Any throwable is logged with its full stack trace instead of
     * propagating.
     */
    private void handleRecoverPages() {
        try {
            int index = mMetroController.getDefaultPageIndex();
            index = (index < PAGE_VIEWS.size()) ? index : 0;
            for (IPageView pageView : PAGE_VIEWS) {
                pageView.setSelectedPageIndex(index);
                mPageViews.add(pageView);
                mMetroAdapter.addPage(pageView.getPageView());
                mTabLayout.addTabView(pageView.getTabView());
                pageView.resume();
            }
            mViewPager.setCurrentItem(index);
            IPageView page = mPageViews.get(index);
            page.reset();
            page.focus();
        } catch (Throwable t) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            LogUtil.e(TAG, sw.toString());
        }
    }

    /**
     * Inserts a single page at page.getIndex() in the tabs, both page lists and the adapter,
     * keeping all four at the same index. The page gets -1 as its default index, takes the pager's
     * current item as the selected one, and shows its flag as new.
     */
    private void handleAddPage(Tab page) {
        LogUtil.d(TAG, "handle add page");
        if (page == null) {
            return;
        }
        int pageIndex = page.getIndex();
        IPageView pageView = new PageView(this, pageIndex, page.getRecommendType(),-1);
        pageView.setSelectedPageIndex(mViewPager.getCurrentItem());
        pageView.setItems(page.getCells());
        TabView tabView = mTabLayout.addTab(pageIndex, page.getLabel(), pageView);
        pageView.setTabView(tabView);
        pageView.showFlag(true);
        PAGE_VIEWS.add(pageIndex, pageView);
        mPageViews.add(pageIndex, pageView);
        mMetroAdapter.insertPage(pageIndex, pageView.getPageView());
    }

    /**
     * Updates an existing page in place and ignores tabs with no cells. The flag shows only when
     * the items changed and the title did not: items true and title false gives true, while both
     * true gives false. page.getIndex() must be within mPageViews, since get throws otherwise.
     */
    private void handleReplacePage(Tab page) {
        if (page == null) {
            return;
        }

        LogUtil.d(TAG, "handle replace page:" + page.getIndex());
        List<Cell> items = page.getCells();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        IPageView pageView = mPageViews.get(page.getIndex());
        if (pageView != null) {
            boolean itemsChanged = pageView.setItems(items);
            boolean titleChanged = pageView.setTitle(page.getLabel());
            pageView.showFlag(itemsChanged & (!titleChanged));
        }
        ImageLoader.getInstance().setPageBackground(this, page.getBackground());
        // A stopped activity refreshes the current page at once. A visible one restarts the
        // force-refresh countdown instead.
        if (mIsStopped) {
            refreshCurrentPage();
        } else {
            mUIHandler.removeMessages(MSG_FORCE_REFRESH);
            mUIHandler.sendEmptyMessageDelayed(MSG_FORCE_REFRESH, FORCE_REFRESH_DELAY);
        }
    }
    
    /**
     * Unlike handleReplacePage, this hands the cells straight to refresh, with no title, flag,
     * background or timer changes.
     */
    private void handleForceRefreshPage(Tab page) {
        if (page == null) {
            return;
        }
        LogUtil.d(TAG, "handleForceRefreshPage:" + page.getIndex());
        List<Cell> items = page.getCells();
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        
        IPageView pageView = mPageViews.get(page.getIndex());
        if (pageView != null) {
            pageView.refresh(items);
        }
    }

    /**
     * Runs 2000 ms after a removal broadcast unless a reinstall cancelled it. It records the
     * uninstall, and when MetroController still has a cell for the package, it also records that
     * cell's id together with the package name.
     */
    private void handleRemoveAppItem(String packageName) {
        try {
            if (StringUtil.isNotEmpty(packageName)) {
                AppBindUtil.recordUninstalled(packageName);
                Cell entry = mMetroController.findEntry(packageName);
                if (entry != null) {
                    AppItemInfo info = new AppItemInfo();
                    info.id = entry.getId();
                    info.packageName = packageName;
                    AppBindUtil.recordRemovedItem(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the visible page by invoking its onClick with a null view. An index beyond
     * mPageViews is ignored.
     */
    public void refreshCurrentPage() {
        int pageIndex = mViewPager.getCurrentItem();
        if (mPageViews.size() > pageIndex) {
            IPageView page = mPageViews.get(pageIndex);
            if (page != null) {
                page.onClick(null);
            }
        }
    }

    @Override
    public void addPages(List<Tab> pages) {
        if (CollectionUtil.isNotEmpty(pages)) {
            handleAddPages(pages);
        }
    }

    public void addPage(Tab page) {
        if (page != null) {
            handleAddPage(page);
        }
    }

    public void removePage(int pageIndex) {
        handleRemovePage(pageIndex);
    }

    /**
     * Removes the page at the same index from both lists, the tabs and the adapter, and destroys
     * its view. An index out of range throws from List.remove.
     */
    private void handleRemovePage(int pageIndex) {
        LogUtil.d(TAG, "handle remove page " + pageIndex);
        IPageView pageView = mPageViews.remove(pageIndex);
        PAGE_VIEWS.remove(pageIndex);
        pageView.destroy();
        mTabLayout.removeTab(pageIndex);
        mMetroAdapter.removePage(pageIndex);
    }

    @Override
    public void replacePage(Tab page) {
        if (page != null) {
            handleReplacePage(page);
        }
    }
    
    @Override
    public void forceRefreshPage(Tab page) {
        if (page != null) {
            Message message = Message.obtain(mUIHandler, MSG_FORCE_REFRESH_PAGE, page);
            mUIHandler.sendMessage(message);
        }
    }

    @Override
    public void setBackground(String url) {
        // The background uses no disk cache but allows the memory cache. The default metro item
        // drawable shows while loading and on failure.
        RequestOptions options = new RequestOptions()
                .priority(Priority.HIGH)
                .centerCrop()
                .skipMemoryCache(false)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.default_metro_item_bg)
                .error(R.drawable.default_metro_item_bg);

        Glide.with(this).load(url).apply(options).into(mBgView);
    }

    public static boolean isOnCreateFinished() {
        return sOnCreateFinished;
    }

    @Override
    public void onFastScrollListener() {
        // 快速滚动时暂停加载图片
        ImageLoader.getInstance().setEnabled(false);
    }

    @Override
    public void onNormalScrollListener() {
        // Re-enables loading and asks every tab to reload the images skipped while scrolling fast.
        ImageLoader.getInstance().setEnabled(true);
        if (mTabLayout != null) {
        	mTabLayout.onRefreshAllImageView();
        }
    }

    @Override
    public void onSelect(int index, int prevIndex) {
        sendSelectMessage(index, prevIndex);
    }

    /**
     * Notifies the account layer to check the login status, then asks the account bar to redraw
     * the user state.
     */
    private void requestVipInfo () {
        if (mQQAccountBar != null) {
            AccountManager.notifyEvent("check_login_status");   //先刷新会员状态
            mQQAccountBar.refreshUserState();                   //回调刷新会员状态
        }
    }

    /**
     * Defers the selection work by 800 ms through mUIHandler, and each selection queues its own
     * message. It falls back to a direct call only when the handler is missing.
     */
    private void sendSelectMessage(int index, int prevIndex) {
        if (mUIHandler != null) {
            Message msg = new Message();
            msg.what = MESSAGE_SELECT_PAGE;
            Bundle bundle = new Bundle();
            bundle.putInt(CURRENT_INDEX, index);
            bundle.putInt(PREV_INDEX, prevIndex);
            msg.setData(bundle);
            mUIHandler.sendMessageDelayed(msg, 800);
        } else {
            onPageSelect(index, prevIndex);
        }
    }

    private void onPageSelect(int index, int prevIndex) {
        // New images for the selected tab load only while loading is enabled, which is not the
        // case during fast scrolling. Requests of the previous tab are always cleared.
        if (ImageLoader.getInstance().isEnabled()) {
            mTabLayout.onRefreshImageView(index);
        }
        mTabLayout.onClearRequest(prevIndex);
    }

    /**
     * Runs on the worker thread through MSG_INIT_SYSTEM. Device-id polling starts first, then
     * caches, online parameters and statistics are set up, then the splash is loaded. Touch mode
     * is enabled only for a device that is both a mobile phone and has a touchscreen, so a
     * touchscreen device that is not a phone stays in non-touch mode.
     */
    private void initSystem() {
        TogManager.getInstance().init(getApplicationContext(), "alvilin");
        // 开始获取设备UUID
        startCheckDeviceId();
        // 初始化数据缓存
        ProgramFetcher.initCache(getCacheDir());
        // 读取在线参数
        OnlineParamsLoader.readParamConfig(new ParamsCallback());
        // 初始化其他统计项
        StatisticConfig.init();
        // 初始化友盟统计
        UmengUtil.init(this);
        AppBindUtil.init(this);
        AppBindUtil.start();

        //定制化网络流量统计
        NetworkTrafficStatistic.startStatistic();
        SessionStatisticsManager.getInstance().start();

        DataManager.getInstance().init(ApplicationInfo.getContext(), true);

        // Read before the splash load below, which takes only the bundled picture on the first launch.
        mFirstTimeInApp = FirstLaunchHelper.isFirstTimeInApp(this);
        if (mFirstTimeInApp) {
            FirstLaunchHelper.setFirstTimeInApp(this, false);
        }
        //展示启动页
        FirstLaunchHelper.loadSplashImage(this, this, mFirstTimeInApp);
        // Server-side URL and online parameter refreshes run only while UrlParamsController is
        // enabled.
        if (UrlParamsController.enabled) {
            UrlParamsController.getInstance().update();
            OnlineParamsManager.getOnlineParamsFromServer();
        }

        AnalyticsHelper.init(getApplicationContext());

        UmengUtil.report("ev_device_id", UmengUtil.getCommonParams());
        LogUtil.d(TAG, "channel = " + SystemUtil.getInstallChannel());

        TogReporter.getInstance().init(getApplicationContext());

        // A failed MTA initialisation is logged and startup continues.
        try {
            if (MtaReporter.isEnabled()) {
                MtaReporter.getInstance().init();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "Tencent mta report init failed.");
        }

        boolean hasTouch = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN) ||
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
        boolean isMobile = SystemUtil.isMobilePhone(this);
        LogUtil.d(TAG, "isMobile: " + isMobile + " ,touchMode: " + hasTouch);
        DeviceModeSetter.setTouchMode(isMobile && hasTouch);

        SdkBootstrap.getInstance().preload();
    }

    @Override
    public void clearPages() {
        mTabLayout.removeAll();
        for (IPageView temp : mPageViews) {
            temp.destroy();
        }
        mPageViews.clear();
        PAGE_VIEWS.clear();
        mMetroAdapter.clearPages();
        mViewPager.setAdapter(null);
        mViewPager.setAdapter(mMetroAdapter);
    }

    /**
     * Bound to the MetroWorkerThread looper. Its queue is cleared and the thread quit in
     * onDestroy.
     */
    private class WorkHandler extends Handler {
        public WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_SYSTEM:
                    initSystem();
                    break;
                case MSG_GET_UUID:
                    // Worked backoff with the 10000 ms default: the first poll raises the counter
                    // from 1 to 2 and waits 20000 ms. After the counter passes 60 it steps by 2,
                    // so 61 goes to 63. It is capped at 180, giving at most 1800000 ms between
                    // polls.
                    if (mGetUUIDNumber > MID_GET_UUID_NUMER) {
                        mGetUUIDNumber += 2;
                    } else {
                        mGetUUIDNumber++;
                    }
                    mGetUUIDNumber = mGetUUIDNumber > MAX_GET_UUID_NUMBER ? MAX_GET_UUID_NUMBER : mGetUUIDNumber;
                    // Polling continues only while getState returns -1. Any other value ends it.
                    if(DeviceUtil.getState(ApplicationInfo.getContext()) == -1) {
                        mWorkHandler.sendEmptyMessageDelayed(MSG_GET_UUID, mGetUUIDNumber * mGetUUIDDelay);
                    }
                    break;
                case MESSAGE_PRE_LOAD_SPLASH_IMAGE:
                    FirstLaunchHelper.loadSplashImage(MainActivity.this, MainActivity.this, mFirstTimeInApp);
                    break;
                case MSG_REFRESH_REYCLERPOOL:
                    break;
                case MSG_HANDLE_ON_RESUME:
                    // Resets the home-page statistics and clears the recorded entrance each time
                    // the activity resumes.
                    HomePageStatistics.getInstance().resetAll();
                    if(PathStatistics.getInstance() != null) {
                        PathStatistics.getInstance().clearEntrance();
                    }
                    break;
                case MSG_GC_IMAGE_LOADER:
                    ImageLoader.getInstance().gc();
                    break;
                case MSG_CHECK_DISK_SPACE:
                    judgeDiskOutOfSpace();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Created in onCreate without a looper argument, so it uses the main thread's looper. All view
     * changes requested from other threads arrive here.
     */
    @SuppressLint("HandlerLeak")
    private class UIHandler extends Handler {

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_ADD_PAGE:
                    handleAddPage((Tab) msg.obj);
                    break;
                case MSG_ADD_PAGES:
                    List<Tab> pages = (List<Tab>) msg.obj;
                    handleAddPages(pages);
                    break;
                case MSG_RECOVER_PAGES:
                    handleRecoverPages();
                    break;
                case MSG_REPLACE_PAGE:
                    handleReplacePage((Tab) msg.obj);
                    break;
                case MSG_FORCE_REFRESH_PAGE:
                    handleForceRefreshPage((Tab) msg.obj);
                    break;
                case MSG_REMOVE_PAGE:
                    handleRemovePage(msg.arg1);
                    break;
                case MSG_REMOVE_APP_ITEM:
                    handleRemoveAppItem((String) msg.obj);
                    break;
                case MSG_FORCE_REFRESH:
                    refreshCurrentPage();
                    break;
                case MSG_EYE_PROTECT_ENABLE:
                    mEyeProtectBar.setIcon(true, mEyeProtectBar.isFocused());
                    if (mBackendService != null) {
                        EyeProtectStatistics.statUserCount(mBackendService);
                        EyeProtectStatistics.statConfigTime(AlvilinApplication.getInstance());
                    }
                    break;
                case MSG_EYE_PROTECT_DISABLE:
                    mEyeProtectBar.setIcon(false, mEyeProtectBar.isFocused());
                    break;
                case ScrollModeController.MSG_NORMAL_SCROLL:
                    // 恢复正常滚动
                    onNormalScrollListener();
                    break;
                case MESSAGE_SHOW_SPLASH_IMAGE:
                    showSpalshBitmap();
                    break;
                // The finish steps run mShowTime after the splash appears. The timeout below calls
                // recycleSplashImageView again at 5000 ms. By then the view is detached and the
                // bitmap cleared, but the privacy check repeats, and the isShowing guard keeps the
                // dialog from opening twice.
                case MESSAGE_WAIT_SHOWING_SPLASH:
                    recycleSplashImageView();
                    registerUpgradeCallback();
                    requestVipInfo();
                    break;
                case MESSAGE_PRELOAD_METRO_TIMEOUT:
                    recycleSplashImageView();
                    break;
                case MESSAGE_FINISH_SPLASH:
                    recycleSplashImageView();
                    registerUpgradeCallback();
                    requestVipInfo();
                    break;
                case MESSAGE_SELECT_PAGE:
                    Bundle bundle = msg.getData();
                    if (bundle!= null) {
                        onPageSelect(bundle.getInt(CURRENT_INDEX), bundle.getInt(PREV_INDEX));
                    }
                    break;
                case MSG_DISK_OUT_OF_SPACE:
                    showDiskOutOfSpaceTip();
                    break;
                case MSG_UPDATE_MAIN_LAYOUT:
                    MetroController.getInstance().updateMainLayout((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void handlerIntent(Intent intent) {
        mIsEntrance = false;
    }

    /**
     * 开始获取设备UUID
     */
    private void startCheckDeviceId() {
        // Restarts the backoff from 1 and enforces the minimum delay, so an online value of 500
        // becomes 1000. Pending polls are removed before the immediate one is sent, so only one
        // polling chain exists.
        mGetUUIDNumber = 1;
        mGetUUIDDelay = OnlineParamsLoader.getInt("get_uuid_delay_time", mGetUUIDDelay);
        mGetUUIDDelay = mGetUUIDDelay < MIN_GET_UUID_DELAY ? MIN_GET_UUID_DELAY : mGetUUIDDelay;
        mWorkHandler.removeMessages(MSG_GET_UUID);
        mWorkHandler.sendEmptyMessage(MSG_GET_UUID);
    }

    /**
     * 回收闪屏图片。
     */
    private void recycleSplashImageView() {
        // 释放闪屏的imageView所占用的资源
        if (mSplashImageView != null) {
            // Detaches the splash view and recycles its bitmap at most once. The privacy dialog
            // then shows unless tog_pref holds key_is_accept_privacy as true; the missing key
            // counts as false, so a first run shows it.
            mSplashImageView.setImageBitmap(null);
            final ViewGroup viewGroup = (ViewGroup) mSplashImageView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mSplashImageView);
            }
        }
        if (mSplashBitmap != null && !mSplashBitmap.isRecycled()) {
            mSplashBitmap.recycle();
            mSplashBitmap = null;
        }
        // 检查是否接收了隐私政策
        SharedPreferences sharedPreferences = getSharedPreferences("tog_pref", 0);
        boolean isAcceptPrivacy = sharedPreferences != null
                && sharedPreferences.getBoolean("key_is_accept_privacy", false);
        if (!isAcceptPrivacy) {
            // 未接收，则弹出隐私政策的Dialog
            showPrivacyDialog();
        }
    }

    /**
     * 回收图片缓存池
     */
    private void recyclerImage() {
        // Asks the tab layout to recycle its images. onStop calls this when the screen goes to the
        // background.
        if (mTabLayout != null) {
            mTabLayout.onRecycleImageView();
        }
    }

    @Override
    public void onImageLoadFinish(Bitmap bitmap, String url) {
        this.mSplashUrl = url;
        mSplashBitmap = bitmap;
        mUIHandler.sendEmptyMessage(MESSAGE_SHOW_SPLASH_IMAGE);
    }

    /**
     * 显示闪屏bitmap。
     */
    private void showSpalshBitmap() {
        // Shows the splash when a bitmap arrived, or when the URL is "error", in which case
        // SplashDrawable gets a null bitmap. A null bitmap with any other URL shows nothing and
        // schedules no timers.
        if (mSplashBitmap != null || StringUtil.isEquals(mSplashUrl, "error")) {
            mSplashImageView.setImageDrawable(new SplashDrawable(getResources(), mSplashBitmap));
            // Both timers start from the moment the splash appears: the finish steps at mShowTime
            // (3000 ms) and a second recycle at DURATION_FINISH_DELAY (5000 ms).
            mUIHandler.sendEmptyMessageDelayed(MESSAGE_WAIT_SHOWING_SPLASH, mShowTime);
            mUIHandler.sendEmptyMessageDelayed(MESSAGE_PRELOAD_METRO_TIMEOUT, DURATION_FINISH_DELAY);
        }
    }

    /**
     * 显示隐私政策dialog。
     */
    private void showPrivacyDialog() {
        // The dialog is created once and reused, and is never shown while it is already visible.
        if (mPrivacyDialog == null) {
            mPrivacyDialog = new PrivacyDialog(this, new DialogListener(this));
        }
        if (!mPrivacyDialog.isShowing()) {
            mPrivacyDialog.show();
        }
    }

    /**
     * 判断磁盘是否有足够空间
     */
    private void judgeDiskOutOfSpace() {
        // Runs on the worker thread. Only the tip itself is posted to mUIHandler.
        if (FileUtil.isDiskOutOfSpace(this)) { // app 无法写入磁盘，提示磁盘空间不足
            mUIHandler.sendEmptyMessage(MSG_DISK_OUT_OF_SPACE);
        }
    }

    /**
     * 显示磁盘空间不足提示
     */
    private void showDiskOutOfSpaceTip() {
        // A new dialog with the privacy dialog style is built on each call. Focus moves to its
        // button so key input reaches it straight away.
        final Dialog dialog = new Dialog(this, R.style.PrivacyDialog);
        dialog.setContentView(R.layout.dialog_disk_space);
        dialog.show();
        Button button = (Button)dialog.findViewById(R.id.tip_dialog_btn);
        button.setOnClickListener(new DiskSpaceDialogListener(this, dialog));
        button.requestFocus();
    }

    /**
     * 显示护眼模式disable UI
     *
     */
    final void showEyeProtectDisableUI() {
        // The lock page URL comes from UrlParamsModel and is passed as an extra together with the
        // loading text.
        String url = UrlParamsModel.getHttpUrl("eye_protect_lock");
        Intent intent = new Intent(this, EyeProtectDisableActivity.class);
        intent.putExtra("intent.extra.web_url", url);
        intent.putExtra("intent.extra.loading_text", getString(R.string.eye_app_name));
        startActivity(intent);
    }

    final void showEyeProtectEnableUI() {
        startActivity(new Intent(this, EyeProtectEnableActivity.class));
    } 

    /**
     * Reports false when the service is not bound or the remote call throws.
     */
    final boolean isEyeProtectOn() {
        try {
            return mBackendService != null && mBackendService.isEyeProtectOn();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
