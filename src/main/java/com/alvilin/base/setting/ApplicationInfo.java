/*
 * Caches process-wide facts about the running app so other code can read them through static
 * getters. init copies the context and reads the process name, the package name with dots changed
 * to underscores, and the version code and name from the package manager. It also turns on debug
 * mode when a file named "Debug" is in the external storage root. Before init succeeds, the
 * getters return null, 0 or false. The three process checks compare the cached process name with
 * the main process name and its ":plugin" and ":backend" forms.
 */
package com.alvilin.base.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;

import java.io.File;

public class ApplicationInfo {
    /**
     * The process checks match these exact strings, so any other process name, or a null name
     * before init, makes all three return false.
     */
    private static final String MAIN_PROCESS = "com.alvilin.easyvideo";
    private static final String PLUGIN_PROCESS = MAIN_PROCESS + ":plugin";
    private static final String BACKEND_PROCESS = MAIN_PROCESS + ":backend";
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static String sProcessName;
    private static String sPackageName;
    private static String sVersionName;
    private static String sVersionCode;
    private static int sVersionCodeInt;
    /**
     * Only init writes this flag, and it only ever sets it to true, so debug mode lasts for the
     * life of the process.
     */
    private static boolean debug = false;

    public static Context getContext() {
        return sContext;
    }

    public static String getPackageName() {
        return sPackageName;
    }

    public static String getProcessName() {
        return sProcessName;
    }

    public static String getVersionCode() {
        return sVersionCode;
    }

    public static String getVersionName() {
        return sVersionName;
    }

    public static int getsVersionCodeInt() {
        return sVersionCodeInt;
    }

    public static void init(Context context) {
        // sContext is assigned only after getPackageInfo returns. If that lookup throws, sContext
        // stays null and a later call tries again; after one success, every later call does
        // nothing.
        if (sContext != null) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

            sContext = context;
            if (info != null) {
                // The process name is read only when package info came back, so a null info leaves
                // every name and version field at its default even though sContext is set.
                sProcessName = SystemUtil.getProcessName(context);
                // Dots become underscores, so "com.alvilin.easyvideo" gives "com_alvilin_easyvideo"; a
                // null or empty name passes through unchanged.
                sPackageName = replaceDot(info.packageName);
                // Both version fields come from the same versionCode, so the string and int forms
                // always agree.
                sVersionCode = String.valueOf(info.versionCode);
                sVersionCodeInt = info.versionCode;
                sVersionName = info.versionName;
            }
            // a "Debug" file on external storage turns on debug mode
            File file = new File(Environment.getExternalStorageDirectory(), "Debug");
            if (file.exists()) {
                debug = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isBackendProcess() {
        return BACKEND_PROCESS.equals(sProcessName);
    }

    public static boolean isDebugMode() {
        return debug;
    }

    public static boolean isMainProcess() {
        return MAIN_PROCESS.equals(sProcessName);
    }

    public static boolean isPluginProcess() {
        return PLUGIN_PROCESS.equals(sProcessName);
    }

    private static String replaceDot(String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return packageName;
        }
        return packageName.replace(".", "_");
    }
}
