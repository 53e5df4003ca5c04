/*
 * Answers two device checks: a name match on the build fields, and the platform's low-RAM flag.
 */
package com.alvilin.base.setting;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * What the device can do: a Webox box by its build names, a low-RAM device (images kept to the visible page).
 */
public class DeviceCompatibilitySetting {
    public static boolean isWeboxDevice() {
        // Lowercased with Locale.US so the match does not depend on the device language; "WeBox"
        // in any of the four fields matches.
        String names = (Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL + " " + Build.PRODUCT)
                .toLowerCase(Locale.US);
        return names.contains("webox");
    }

    public static boolean isLowImgConfigDevice() {
        Context context = ApplicationInfo.getContext();
        ActivityManager am = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // No context or no ActivityManager counts as not low-RAM.
        return am != null && am.isLowRamDevice();
    }
}
