// Stand-in for the app's wrapper of the Umeng analytics SDK (the SDK can't be had): init and
// report only log; the common params are the device's real ones.
package com.alvilin.common.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.DeviceUtil;
import com.alvilin.base.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

public class UmengUtil {
    private static final String TAG = "UmengUtil";

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    /** A new map (the caller adds its own params): device id, version, channel, model. */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("device_id", DeviceUtil.getDeviceId(ApplicationInfo.getContext()));
        params.put("version_name", ApplicationInfo.getVersionName());
        params.put("channel", SystemUtil.getInstallChannel());
        params.put("model", Build.MODEL);
        return params;
    }

    public static void report(String event, Map<String, String> params) {
        Log.d(TAG, "report " + event + " " + params);
    }
}
