/*
 * Static helpers over Android system services and intents: install channel, region, device kind,
 * network state, foreground and process checks, preferences shared across processes, and extras
 * read without throwing. getInstallChannel uses the application context from ApplicationInfo; the
 * other methods take a Context. The extra readers and startActivity catch failures and return a
 * default or false.
 */
package com.alvilin.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;
import android.telephony.TelephonyManager;

import com.alvilin.base.setting.ApplicationInfo;

import java.util.List;

public class SystemUtil {
    private static final String TAG = "SystemUtil";
    /** Manifest meta-data that names the channel the app was installed from. */
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    public static String getInstallChannel() {
        Context context = ApplicationInfo.getContext();
        if (context == null) {
            // Without an application context the channel is empty text, as it is for any failure
            // below.
            return "";
        }
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object channel = meta == null ? null : meta.get(META_CHANNEL);
            // The meta-data value may be a number rather than text, so it is turned into a String;
            // a missing entry gives empty text.
            return channel == null ? "" : String.valueOf(channel);
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's region: the country of its locale (e.g. "CN"). */
    public static String getRegion(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    /** A phone: not a TV by its UI mode and has a telephony radio. */
    public static boolean isMobilePhone(Context context) {
        // The mask keeps only the UI mode type bits and drops the night-mode bits before the value
        // is compared with the television type.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        if (mode == Configuration.UI_MODE_TYPE_TELEVISION) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device with no telephony service, or with no radio type, counts as not a phone.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only an active network that is connected counts; a network still connecting, or none at
        // all, gives false.
        return info != null && info.isConnected();
    }

    /** True when a process of the package runs in the foreground. */
    public static boolean isPackageForeground(Context context, String packageName) {
        if (StringUtil.isEmpty(packageName)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo p : list) {
                // A match needs foreground importance, and either a process name equal to the
                // package or the package listed in the process's pkgList.
                if (p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && (packageName.equals(p.processName)
                        || (p.pkgList != null && java.util.Arrays.asList(p.pkgList).contains(packageName)))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
        if (list != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo p : list) {
                // Matches by pid, so a separate process of the app gets its own name.
                if (p.pid == pid) {
                    return p.processName;
                }
            }
        }
        // When the list is unavailable or lacks this pid, the app's default process name is
        // returned.
        return context.getApplicationInfo().processName;
    }

    @SuppressWarnings("deprecation")
    public static String getValueFromSharedPreferences(Context context, String file, String key) {
        // MODE_MULTI_PROCESS makes the file reload when it has changed, so values written by
        // another process of the app can be read.
        return context.getSharedPreferences(file, Context.MODE_MULTI_PROCESS).getString(key, null);
    }

    @SuppressWarnings("deprecation")
    public static void setValueToSharedPreferences(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_MULTI_PROCESS).edit().putString(key, value).apply();
    }

    /** Starts the intent; from a non-Activity context it starts in a new task. */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity)) {
                // A non-Activity context has no task to start in, so the platform needs NEW_TASK
                // there; the flag is added to the caller's own intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.w(TAG, "no activity for " + intent);
            return false;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        try {
            // A null intent, or any exception while reading the extras, gives null.
            return intent == null ? null : intent.getStringExtra(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** An int extra, or the number a String extra holds (a launcher tile passes its params as text). */
    public static int getIntExtra(Intent intent, String key, int def) {
        try {
            Object value = intent == null || intent.getExtras() == null ? null : intent.getExtras().get(key);
            // A String extra is parsed, e.g. "42" gives 42; text that is not a number goes to the
            // catch and gives def.
            if (value instanceof String) {
                return Integer.parseInt(((String) value).trim());
            }
            return intent == null ? def : intent.getIntExtra(key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key) {
        try {
            return intent != null && intent.getBooleanExtra(key, false);
        } catch (Exception e) {
            return false;
        }
    }
}
