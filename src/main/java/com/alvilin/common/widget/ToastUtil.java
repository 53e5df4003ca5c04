/*
 * Keeps the last toast in a static field so each new one cancels the previous one. It always
 * builds toasts from the application context.
 */
package com.alvilin.common.widget;

import android.widget.Toast;

import com.alvilin.base.setting.ApplicationInfo;

/** One toast at a time: a new one replaces the one showing. */
public class ToastUtil {
    private static Toast sToast;

    public static void show(int resId) {
        show(ApplicationInfo.getContext().getString(resId));
    }

    public static void show(String text) {
        // Cancelling first drops any toast still showing or queued, so quick repeated calls show
        // only the newest text.
        cancel();
        sToast = Toast.makeText(ApplicationInfo.getContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
