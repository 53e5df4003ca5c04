/*
 * Abstract base for activities that can act as the app's entry point. An intent extra decides
 * whether an instance is an entrance, and only an entrance gets permission handling and an
 * UpgradeManager subscription in onCreate. Upgrade availability arrives through onHasUpgrade or
 * through MainActivity-only checks in onCreate and onBindBackendService; these post an upgrade
 * notification once per instance, and onHasUpgrade hands the dialog work to the UI thread. The
 * dialogs report show and dismiss through onShow and onDismiss to overridable hooks, and the
 * full-screen dialog's start button reaches onStartUpgrade. A network-change receiver lives from
 * onCreate to onDestroy, and onResume rechecks connectivity, showing a toast only while the app is
 * on top.
 */
package com.alvilin.common.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import app.module.permission.PermissionUtil;
import app.module.upgrade.UpgradeManager;
import app.module.upgrade.model.UpgradeInfo;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.common.notification.NotificationCenter;
import com.alvilin.common.widget.ToastUtil;
import com.alvilin.easyvideo.R;
import com.alvilin.launcher.MainActivity;
import com.alvilin.launcher.widget.UpgradeDialog;
import com.alvilin.upgrade.widget.FullScreenUpgradeDialog;
import com.alvilin.upgrade.widget.FullScreenUpgradeDialog.OnStartUpgradeListener;

import java.util.List;

public abstract class EntranceActivity extends AlvilinActivity
        implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener, OnStartUpgradeListener,
        UpgradeManager.UpgradeListener {

    private static final String TAG = "EntranceActivity";

    /**
     * Extra that, when true, forces mIsEntrance to false even if the is_entrance_activity extra
     * says true.
     */
    public static final String KEY_START_FROM_MAINACTIVITY = "intent.extra.STARTFROMMAINACTIVITY";

    /**
     * True unless the launching intent says otherwise; it decides back-button behaviour, the
     * network toast text and whether onCreate sets up permissions and the upgrade listener.
     */
    protected boolean mIsEntrance = true;
    /**
     * Becomes true in onDestroy and is never reset.
     */
    protected boolean mActivityDestroyFlag = false;

   
    // 首次是否已经提示过升级
    private boolean mNotifedUpgrade = false;

    /**
     * Created only for entrance instances in onCreate; onRequestPermissionsResult forwards to it,
     * and onDestroy releases it when present.
     */
    private PermissionUtil mPermissionUtil;

    /**
     * Registered in onCreate and unregistered in onDestroy, which then drops the reference.
     */
    private BroadcastReceiver mNetworkStateReceiver;

    /**
     * Called from onResume, so each return to the foreground re-tests connectivity; a connected
     * network shows nothing.
     */
    private void checkNetwork() {
        if (!SystemUtil.isNetworkConnected(this)) {
            launchNetworkPrompt(mIsEntrance);
        }
    }
    // 网络未连接时，若应用在前台则弹出提示
    final void launchNetworkPrompt(boolean mIsEntrance) {
        // The parameter shadows the field of the same name, and checkNetwork passes the field. The
        // toast is skipped when another app's task is on top, so a background activity stays
        // silent.
        if (isRunningForeground()) {
            int strId = mIsEntrance ? R.string.network_instable_alert_air
                    : R.string.easy_vod_network_instable_alert_air;
            ToastUtil.show(strId);
        }
    }

    /**
     * Removes the notification posted under the same action key that NotificationCenter.show uses
     * elsewhere in this class.
     */
    final void clearUpgradeNotify() {
        NotificationCenter.cancel("alvilin.intent.action.UPGRADE_NOTIFICATION");
    }

    UpgradeDialog mUpgradeDialog;
    private FullScreenUpgradeDialog mFullScreenDialog;

    /**
     * Exit failures are only printed, so a back press on an entrance never throws from here.
     */
    private void finishAll() {
        try {
            AlvilinApplication.prepareExit();
            AlvilinApplication.getInstance().exit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the top activity of the most recent task via getRunningTasks(1); any missing piece
     * along the chain yields an empty string, which isRunningForeground treats as background.
     */
    private String getTopPackageName() {
        ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> mTaskInfos = mActivityManager.getRunningTasks(1);
        if (mTaskInfos == null || mTaskInfos.isEmpty()) {
            return "";
        }
        ActivityManager.RunningTaskInfo mTaskInfo = mTaskInfos.get(0);
        if (mTaskInfo == null) {
            return "";
        }
        ComponentName mCn = mTaskInfo.topActivity;
        if (mCn == null) {
            return "";
        }
        return mCn.getPackageName();
    }

    /**
     * The default is entrance. KEY_START_FROM_MAINACTIVITY set to true overrides it, so
     * is_entrance_activity true plus that key true gives false. A null intent leaves the current
     * value.
     */
    protected void handlerIntent(Intent intent) {
        if (intent != null) {
            mIsEntrance = intent.getBooleanExtra("intent.extra.is_entrance_activity", true);
            if(intent.getBooleanExtra(KEY_START_FROM_MAINACTIVITY, false)){
                mIsEntrance = false;
            }
        }
    }

    /**
     * Listens only for the app's own NETWORK_CHANGE action and hands the receiver this activity.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter("alvilin.intent.action.NETWORK_CHANGE");
        mNetworkStateReceiver = new NetworkStateReceiver(this);
        registerReceiver(mNetworkStateReceiver, intentFilter);
    }

    /**
     * The prefix match means a top package whose name merely starts with this package name also
     * counts, so pkg.sub is treated as foreground for pkg.
     */
    private boolean isRunningForeground() {
        String packageName = getPackageName();
        String topActivityPackageName = getTopPackageName();
        
        LogUtil.i(TAG, "packageName=" + packageName + ",topActivityPackageName=" + topActivityPackageName);
        if (StringUtil.isEmpty(packageName) || StringUtil.isEmpty(topActivityPackageName)) {
            LogUtil.i(TAG, "---> isRunningBackGround");
            return false;
        }
        
        if (topActivityPackageName.startsWith(packageName)) {
            LogUtil.i(TAG, "---> isRunningForeGround");
            return true;
        }
        LogUtil.i(TAG, "---> isRunningBackGround");
        return false;
    }

    /**
     * Creates the dialog lazily and registers this activity for show, dismiss and start-upgrade,
     * so the hooks and onStartUpgrade fire. Later calls reuse the same dialog and only refresh its
     * upgrade info. Any exception while building or showing it is printed and swallowed.
     */
    final void showFullScreenUpgradeDialog(String changelog, final String versionName,
            final boolean isForcedUpgrade, final String url) {
        try {
            Log.v(TAG, "showUpgradeView >>>>>>>>>>> ");
            if (mFullScreenDialog == null) {
                mFullScreenDialog = new FullScreenUpgradeDialog(this);
                mFullScreenDialog.setOnDismissListener(this);
                mFullScreenDialog.setOnShowListener(this);
                mFullScreenDialog.setOnStartUpgradeListener(this);
            }
            mFullScreenDialog.setUpgradeInfo(isForcedUpgrade, versionName, changelog, url);
            mFullScreenDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The change log becomes the dialog title and the url its info text; new ok and cancel
     * listeners wrapping this activity are attached on every call.
     */
    final void showUpgradeDialog(String changeLog, final String url) {
        try {
            if (mUpgradeDialog == null) {
                mUpgradeDialog = new UpgradeDialog(this);
            }
            mUpgradeDialog.setDialogTitle(changeLog);
            mUpgradeDialog.setInfo(url);
            mUpgradeDialog.setOkeyButtonTitle(R.string.start_upgrade);
            mUpgradeDialog.setCancelButtonTitle(R.string.remind_next_time);
            mUpgradeDialog.setOkeyAndCancelListener(new OkClickListener(this), new CancelClickListener(this));
            mUpgradeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Relies on mPermissionUtil, which onCreate creates only when the instance is an entrance.
        mPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 启动升级下载。
    @Override
    public void onStartUpgrade() {
        try {
            // A null manager skips the download, but the notification is still cancelled.
            UpgradeManager manager = UpgradeManager.getInstance(this);
            if (manager != null) {
                manager.startUpgrade();
            }
            NotificationCenter.cancel("alvilin.intent.action.UPGRADE_NOTIFICATION");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hooks for subclasses, called from onShow and onDismiss; both do nothing here.
     */
    protected void onUpgradeDialogShowing() {

    }

    protected void onUpgradeDialogDismiss() {

    }

    @Override
    public void onBackPressed() {
        // An entrance exits the whole application instead of just finishing this activity.
        if (mIsEntrance) {
            finishAll();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onBindBackendService() {
        LogUtil.i(TAG, "onBindBackendService >>>>> " + mNotifedUpgrade);
        // Only MainActivity posts the notification, and at most once per instance; when no upgrade
        // exists, any earlier notification is cleared.
        if (this instanceof MainActivity && !mNotifedUpgrade) {
            UpgradeManager manager = UpgradeManager.getInstance(this);
            if (manager != null && manager.hasUpgrade()) {
                NotificationCenter.show("alvilin.intent.action.UPGRADE_NOTIFICATION", new Bundle());
                mNotifedUpgrade = true;
            } else {
                // 清除升级通知栏消息
                clearUpgradeNotify();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the mIsEntrance test so that the intent's extras decide the setup.
        handlerIntent(getIntent());
        if (mIsEntrance) {
            mPermissionUtil = PermissionUtil.getInstance();
            mPermissionUtil.init(this);
            mPermissionUtil.start();
            mPermissionUtil.setMode(1);
            // Subscribes this activity to onHasUpgrade; onDestroy removes it.
            registerUpgradeCallback();
        }
        initReceiver();
        checkNetworkType(this);

        // activity 启动时，也主动检查一次升级
        if (AlvilinApplication.getInstance() != null && this instanceof MainActivity && !mNotifedUpgrade) {
            // Same check as onBindBackendService, additionally guarded on the application instance
            // existing; the shared flag keeps the two from posting twice.
            UpgradeManager manager = UpgradeManager.getInstance(this);
            if (manager != null && manager.hasUpgrade()) {
                NotificationCenter.show("alvilin.intent.action.UPGRADE_NOTIFICATION", new Bundle());
                mNotifedUpgrade = true;
            } else {
                // 清除升级通知栏消息
                clearUpgradeNotify();
            }
        }
    }

    protected void registerUpgradeCallback() {
        UpgradeManager manager = UpgradeManager.getInstance(this);
        if (manager != null) {
            manager.addUpgradeListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mActivityDestroyFlag = true;
        if (mPermissionUtil != null) {
            mPermissionUtil.release();
        }
        // Removal runs even for non-entrance instances that never registered.
        UpgradeManager manager = UpgradeManager.getInstance(this);
        if (manager != null) {
                manager.removeUpgradeListener(this);
        }
        // Pairs with initReceiver, which onCreate always calls.
        unregisterReceiver(mNetworkStateReceiver);
        mNetworkStateReceiver = null;
        if (mFullScreenDialog != null) {
            mFullScreenDialog.release();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        onUpgradeDialogDismiss();
    }

    // 响应升级。
    @Override
    public void onHasUpgrade(UpgradeInfo info) {
        // A null info is ignored and leaves the notification state untouched.
        if (info == null) {
            return;
        }
        // The first upgrade seen posts the notification; any later callback clears it instead,
        // while the dialog below is scheduled either way.
        if (!mNotifedUpgrade) {
            // 发送升级通知栏消息
            NotificationCenter.show("alvilin.intent.action.UPGRADE_NOTIFICATION", new Bundle());
            mNotifedUpgrade = true;
        } else {
            clearUpgradeNotify();
        }
         
        boolean force = info.forceUpgrade;
        boolean mustUpgrade = info.mustUpgrade;
        final String url = info.url;
        final String releaseNotes = info.releaseNotes;
        final String version = info.version;
        // runOnUiThread makes the dialog work run on the UI thread whichever thread delivers this
        // callback.
        runOnUiThread(new UpgradeViewRunnable(this, mustUpgrade, url, releaseNotes, force, version));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only re-reads the entrance flag; the permission and upgrade setup from onCreate is not
        // redone.
        handlerIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops any toast still showing when the activity leaves the foreground.
        ToastUtil.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any earlier toast before checkNetwork may show a new one.
        ToastUtil.cancel();
        checkNetwork();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        onUpgradeDialogShowing();
    }
}
