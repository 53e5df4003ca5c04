/*
 * Supplies the fields that every statistic record shares. appendBasicInfo writes the device, app
 * version, install channel, model and creation time into a map the caller passes in. getChannelId
 * turns a numeric channel id into the text key the records use.
 */
package com.alvilin.datacenter.statistic;

import android.os.Build;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.base.util.DeviceUtil;
import com.alvilin.base.util.SystemUtil;

import java.util.Map;

/**
 * Fields every statistic record carries.
 */
public class StatisticUtils {

    /**
     * Adds device id, app version, install channel, device model and the time the record was
     * made.
     */
    public static void appendBasicInfo(Map<String, Object> record) {
        // put replaces any value the map already holds under these keys, so these fields always
        // come from here.
        record.put("device_id", DeviceUtil.getDeviceId(ApplicationInfo.getContext()));
        record.put("version_code", ApplicationInfo.getVersionCode());
        record.put("version_name", ApplicationInfo.getVersionName());
        record.put("channel", SystemUtil.getInstallChannel());
        record.put("model", Build.MODEL);
        record.put("record_time", DateTimeUtil.currentTime());
    }

    /** The channel id of a program as the statistics name it (its text form). */
    public static String getChannelId(int channelId) {
        // For example, 42 becomes "42" and -7 becomes "-7".
        return String.valueOf(channelId);
    }
}
