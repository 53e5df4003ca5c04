/*
 * Static state only: init stores the application context that every database and package lookup
 * needs, and until then those calls do nothing or answer false. Install changes flow from
 * recordBound, recordInstalled and recordUninstalled into AppBindDao rows and to one-shot install
 * listeners. Downloads report through notifyDownload to listeners keyed by download id. A started
 * app is tracked by sStartedPackage until the home screen resumes, which logs the usage time.
 */
package com.alvilin.launcher.startup;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.entity.livevideo.AppItemInfo;
import com.alvilin.launcher.metro.MetroController;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.db.AppBindDao;

/**
 * The home screen's side of bound apps: the bindings stored in AppBindDao (kept in step with
 * installs and removals), starting a bound app and watching it run, unbinding (binding and tile
 * removed), and the install and download listeners of the app tiles.
 */
public class AppBindUtil {
    private static final String TAG = "AppBindUtil";

    /** Told when the package of a tile gets installed. */
    public interface InstallListener {
        void onInstalled(String packageName);
    }

    /** Told about the download of a tile's app (by package name): progress 0-100, then finish. */
    public interface DownloadListener {
        void onDownloadProgress(int progress);

        void onDownloadFinish();
    }

    /**
     * An application context, so the static field does not hold an activity; init keeps the first
     * one and ignores later calls.
     */
    private static Context sContext;
    /**
     * sResumed, sStartedPackage and sStartTime describe the one app last started from a tile; a
     * new start replaces them.
     */
    private static boolean sResumed;
    private static String sStartedPackage;
    private static long sStartTime;
    /**
     * Each map ties a listener to one package or download id, and registering again replaces that
     * key. Each map is guarded by its own monitor.
     */
    private static final Map<InstallListener, String> sInstallListeners = new HashMap<>();
    private static final Map<DownloadListener, String> sDownloadListeners = new HashMap<>();

    private AppBindUtil() {
    }

    public static void init(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    /** Brings the stored install state of every binding in step with the device. */
    public static void start() {
        if (sContext == null) {
            return;
        }
        AppBindDao dao = AppBindDao.getInstance(sContext);
        // Only rows whose stored flag differs from the device are saved.
        for (AppItemInfo item : dao.loadAll().values()) {
            boolean installed = isInstalled(item.packageName);
            if (item.install != installed) {
                item.install = installed;
                dao.save(item);
            }
        }
    }

    /** The home screen came back: a started app counts as left. */
    public static void setResumed(boolean resumed) {
        sResumed = resumed;
        // An app started at time t, with the home screen resumed 90,000 ms later, logs "used for
        // 90000 ms" and clears the started package.
        if (resumed && sStartedPackage != null) {
            onAppExit(sStartedPackage);
        }
    }

    public static void recordBound(String name, String packageName, int x, int y) {
        LogUtil.d(TAG, "bound " + name + " (" + packageName + ") at " + x + "," + y);
        // The stored flag comes from the device rather than being assumed installed.
        setInstallState(packageName, isInstalled(packageName));
    }

    public static void recordInstalled(String packageName) {
        setInstallState(packageName, true);
        synchronized (sInstallListeners) {
            // Matching listeners are removed as they are told, so each hears one install only, and
            // the iterator's remove keeps the loop valid. Listeners run while the map lock is
            // held.
            for (Iterator<Map.Entry<InstallListener, String>> it = sInstallListeners.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<InstallListener, String> entry = it.next();
                if (entry.getValue().equals(packageName)) {
                    it.remove();
                    entry.getKey().onInstalled(packageName);
                }
            }
        }
    }

    public static void recordUninstalled(String packageName) {
        setInstallState(packageName, false);
    }

    /** The tile of a removed app stays, marked as not installed. */
    public static void recordRemovedItem(AppItemInfo info) {
        MetroController.getInstance().removeApp(info.packageName);
    }

    private static void setInstallState(String packageName, boolean installed) {
        if (sContext == null || StringUtil.isEmpty(packageName)) {
            return;
        }
        AppBindDao dao = AppBindDao.getInstance(sContext);
        for (AppItemInfo item : dao.loadAll().values()) {
            // Several bindings may name the same package; each one that differs is updated.
            if (packageName.equals(item.packageName) && item.install != installed) {
                item.install = installed;
                dao.save(item);
            }
        }
    }

    /** True while an app started from a tile still runs in front of the home screen. */
    public static boolean checkAppState(boolean resumed) {
        // Only a true call changes sResumed; false just asks. After onAppStarted,
        // checkAppState(false) returns true, and once checkAppState(true) is called it returns
        // false until the next start.
        if (resumed) {
            sResumed = true;
        }
        return sStartedPackage != null && !sResumed;
    }

    public static void onAppStarted(String name, String packageName, int x, int y) {
        LogUtil.d(TAG, "started " + name + " (" + packageName + ") from " + x + "," + y);
        sStartedPackage = packageName;
        sStartTime = System.currentTimeMillis();
        // Clearing sResumed lets the next resume count as leaving this app.
        sResumed = false;
    }

    public static void onAppExit(String packageName) {
        // The exit of any package other than the recorded one is ignored.
        if (packageName != null && packageName.equals(sStartedPackage)) {
            LogUtil.d(TAG, packageName + " used for " + (System.currentTimeMillis() - sStartTime) + " ms");
            sStartedPackage = null;
        }
    }

    public static boolean startApp(Context context, String packageName) {
        if (context == null || StringUtil.isEmpty(packageName)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // On API 21 and up the leanback launch intent is tried first, falling back to the normal
        // launcher intent. The result is false when neither exists, otherwise whatever
        // SystemUtil.startActivity returns.
        Intent intent = Build.VERSION.SDK_INT >= 21 ? pm.getLeanbackLaunchIntentForPackage(packageName) : null;
        if (intent == null) {
            intent = pm.getLaunchIntentForPackage(packageName);
        }
        return intent != null && SystemUtil.startActivity(context, intent);
    }

    /** Opens the app's page in the app market. */
    public static void openAppDetail(Context context, String id) {
        if (StringUtil.isNotEmpty(id)) {
            SystemUtil.startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        }
    }

    /** Removes the stored binding and the app's tile. */
    public static void removeBinding(AppItemInfo info) {
        if (info == null || StringUtil.isEmpty(info.packageName)) {
            return;
        }
        // Before init only the tile goes; the stored row stays.
        if (sContext != null) {
            AppBindDao.getInstance(sContext).remove(info);
        }
        MetroController.getInstance().removeItemByKey(info.packageName);
    }

    public static void onAppUnbound(String name, String packageName, int x, int y) {
        LogUtil.d(TAG, "unbound " + name + " (" + packageName + ") at " + x + "," + y);
    }

    /** The installed app's banner (else its icon); null when it is not installed. */
    public static Drawable loadDrawableForBackground(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationBanner exists from API 20. An app without a banner falls back to its
            // icon, and an unknown package lands in the catch.
            Drawable banner = Build.VERSION.SDK_INT >= 20 ? pm.getApplicationBanner(packageName) : null;
            return banner != null ? banner : pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInstalled(String packageName) {
        if (sContext == null || StringUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is the
            // not-installed answer.
            sContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A null package or listener is ignored.
     */
    public static void registerInstallListener(String packageName, InstallListener listener) {
        if (packageName != null && listener != null) {
            synchronized (sInstallListeners) {
                sInstallListeners.put(listener, packageName);
            }
        }
    }

    public static void unregisterInstallListener(InstallListener listener) {
        synchronized (sInstallListeners) {
            sInstallListeners.remove(listener);
        }
    }

    public static void registerDownloadListener(String downloadId, DownloadListener listener) {
        if (downloadId != null && listener != null) {
            synchronized (sDownloadListeners) {
                sDownloadListeners.put(listener, downloadId);
            }
        }
    }

    public static void unregisterDownloadListener(DownloadListener listener) {
        synchronized (sDownloadListeners) {
            sDownloadListeners.remove(listener);
        }
    }

    /** Called by the download manager; progress < 0 means the download ended. */
    public static void notifyDownload(String downloadId, int progress) {
        // Listeners are called on the caller's thread while the lock is held; DownloadManager
        // calls this from its download thread. They stay registered after the finish.
        synchronized (sDownloadListeners) {
            for (Map.Entry<DownloadListener, String> entry : sDownloadListeners.entrySet()) {
                if (entry.getValue().equals(downloadId)) {
                    // fetch passes 0 to 100 as it goes, and startDownload passes -1 at the end
                    // whether the download worked or not.
                    if (progress < 0) {
                        entry.getKey().onDownloadFinish();
                    } else {
                        entry.getKey().onDownloadProgress(progress);
                    }
                }
            }
        }
    }
}
