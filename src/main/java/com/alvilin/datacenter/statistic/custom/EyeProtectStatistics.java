/*
 * Builds two eye-protection records and reports them through EventReporter. statUserCount asks the
 * backend service whether eye protection is on. statConfigTime reports the current time together
 * with the time stored by the previous call, then stores the current time in private
 * SharedPreferences. Both methods start from create, which stamps the stat id, a session id and
 * the shared basic fields.
 */
package com.alvilin.datacenter.statistic.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;

import com.alvilin.backend.IBackendService;
import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.common.application.EventReporter;
import com.alvilin.datacenter.statistic.StatisticUtils;

import java.util.HashMap;

/**
 * Records of eye protection, made when it is turned on: one that this device uses it (with the
 * backend's current state) and one with the time it was turned on and the time before.
 */
public class EyeProtectStatistics {
    private static final String PREFS = "eye_protect_statistics";
    private static final String KEY_CONFIG_TIME = "config_time";

    public static void statUserCount(IBackendService backend) {
        HashMap<String, Object> record = create("eye_protect_user");
        try {
            record.put("eye_protect_on", backend.isEyeProtectOn());
        } catch (RemoteException e) {
            // If the remote call fails, no record is reported at all.
            return;
        }
        EventReporter.report(record);
    }

    public static void statConfigTime(AlvilinApplication app) {
        HashMap<String, Object> record = create("eye_protect_config_time");
        long now = DateTimeUtil.currentTime();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        record.put("config_time", now);
        // The first call ever reports 0 here, because no time has been stored yet.
        record.put("last_config_time", prefs.getLong(KEY_CONFIG_TIME, 0));
        // The stored value is read before this write, so the record carries the previous time and
        // not now.
        prefs.edit().putLong(KEY_CONFIG_TIME, now).apply();
        EventReporter.report(record);
    }

    private static HashMap<String, Object> create(String statId) {
        HashMap<String, Object> record = new HashMap<String, Object>();
        record.put("stat_id", statId);
        // The session id is the stat id with the current time appended to it.
        record.put("session_id", statId + DateTimeUtil.currentTime());
        StatisticUtils.appendBasicInfo(record);
        return record;
    }
}
