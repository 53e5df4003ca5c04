/*
 * Thin wrappers over android.util.Log at each level, plus two debug forms that add the thread name
 * or the process.
 */
package com.alvilin.base.util;

import android.os.Process;
import android.util.Log;

import com.alvilin.base.setting.ApplicationInfo;

/**
 * Log helper: writes to logcat under the given tag.
 */
public class LogUtil {

    public static void v(String tag, String msg) {
        // String.valueOf makes a null message log as the text null.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Trace log: the message with the current thread's name. */
    public static void t(String tag, String msg) {
        Log.d(tag, "[" + Thread.currentThread().getName() + "] " + msg);
    }

    /** Logs which process and thread runs the named step. */
    public static void processLog(String step) {
        // Adds the process name, pid and thread, to show which of the app's processes ran a step.
        Log.d("ProcessLog", step + " in process " + ApplicationInfo.getProcessName() + "(" + Process.myPid()
                + "), thread " + Thread.currentThread().getName());
    }
}
