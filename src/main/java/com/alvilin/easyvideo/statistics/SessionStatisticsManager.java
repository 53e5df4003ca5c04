/*
 * Keeps two timestamps in one shared instance, with every method synchronized so calls from
 * several threads see one consistent state. An enter time of 0 means no session is open, which is
 * why endSession() ignores a call that has no startSession() before it.
 */
package com.alvilin.easyvideo.statistics;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.application.EventReporter;
import com.alvilin.datacenter.statistic.StatisticUtils;

import java.util.HashMap;

/**
 * Usage sessions of the video screens. start() marks when the app's use began; a screen opens a
 * session with startSession() and ends it with endSession(), which reports one record with its
 * enter and exit time and duration; reset() drops an open session without a record.
 */
public class SessionStatisticsManager {
    private static final String STAT_ID = "video_session";
    private static final SessionStatisticsManager sInstance = new SessionStatisticsManager();

    private long mAppStartTime;
    private long mEnterTime;

    public static SessionStatisticsManager getInstance() {
        return sInstance;
    }

    public synchronized void start() {
        // Only the first call records a time, so app_start_time stays the same for every later
        // session.
        if (mAppStartTime == 0) {
            mAppStartTime = DateTimeUtil.currentTime();
        }
    }

    public synchronized void startSession() {
        mEnterTime = DateTimeUtil.currentTime();
    }

    public synchronized void endSession() {
        if (mEnterTime == 0) {
            return;
        }
        long now = DateTimeUtil.currentTime();
        HashMap<String, Object> record = new HashMap<String, Object>();
        record.put("stat_id", STAT_ID);
        // Example: an enter time of 1500 gives session_id "video_session1500", and an exit at 4000
        // gives a duration of 2500.
        record.put("session_id", STAT_ID + mEnterTime);
        record.put("app_start_time", mAppStartTime);
        record.put("enter_time", mEnterTime);
        record.put("exit_time", now);
        record.put("duration", now - mEnterTime);
        StatisticUtils.appendBasicInfo(record);
        // Clearing before reporting makes a second endSession() return early instead of sending a
        // duplicate record.
        reset();
        EventReporter.report(record);
    }

    public synchronized void reset() {
        mEnterTime = 0;
    }
}
