/*
 * Tracks one live-program viewing session for a LiveProgramVideoActivity in a single mutable
 * record and sends it to the application's session tracker at each lifecycle step. onPlayStart
 * builds the record once and uploads it, and onPlayPrepared starts the playback clock.
 * onIntervalUpdate and onPlayPause add elapsed time to playback_duration and upload, and
 * onPlayError counts errors. onPlayEnd marks the record as a session end, uploads it and discards
 * it, so the next start opens a new session id.
 */
package com.alvilin.datacenter.statistic.custom;

import com.alvilin.base.util.DateTimeUtil;

import com.alvilin.base.util.LogUtil;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.datacenter.statistic.StatisticUtils;
import com.alvilin.liveprogram.LiveProgramVideoActivity;
import com.alvilin.liveprogram.model.LiveProgram;

import java.util.HashMap;
import java.util.Map;

public class LiveProgramStatistics {
    
    private static final String TAG = "LiveProgramStatistics";
    public static final int UPDATE_INTERVAL = 30 * 1000; // 30s
    /**
     * Zero marks the playback clock as stopped; no elapsed time is added while mPlayStartTime
     * holds it.
     */
    private static final int INVALID_TIME = 0;

    private long mPlayStartTime = INVALID_TIME;
    /**
     * Null between sessions; onIntervalUpdate, onPlayEnd and onPlayError do nothing until
     * onPlayStart has created it.
     */
    private Map<String, Object> mRecord;
    private LiveProgramVideoActivity mActivity;
    private LiveProgram mProgram;
    
    public LiveProgramStatistics(LiveProgramVideoActivity activity) {
        mActivity = activity;
    }

    private LiveProgram getProgram() {
        return mActivity != null ? mActivity.getProgram() : null;
    }

    private String getProgramId() {
        return mActivity.getProgramId();
    }
    
    /**
     * Joins name and subtitle with "-": name "A" and subtitle "B" give "A-B", a null name gives
     * "-B", and no program gives "".
     */
    private String getProgramTitle() {
        String programTitle = "";
        if (mProgram != null) {
            if (mProgram.getName() != null) {
                programTitle = mProgram.getName();
            }
            if (mProgram.getSubtitle() != null) {
                programTitle += "-" + mProgram.getSubtitle();
            }
        }
        return programTitle;
    }
    
    private void initRecord() {
        // Built only once per session, so a second onPlayStart reuses this record and its
        // session_id.
        if (mRecord == null) {
            mRecord = new HashMap<String, Object>();
            mRecord.put("event_type", "event_session_start");
            mRecord.put("stat_id", "562f8230a310473e74a3b811");
            mRecord.put("session_id", getProgramId() + DateTimeUtil.currentTime());
            mRecord.put("program_id", getProgramId());
            mRecord.put("program_title", getProgramTitle());
            mRecord.put("play_times", 1);
            mRecord.put("stuck_times", 0);
            // Stored as a long because updatePlaybackDuration casts it to Long; likewise
            // error_times must stay an Integer for the cast in onPlayError.
            mRecord.put("stuck_duration", 0l);
            mRecord.put("playback_duration", 0l);
            mRecord.put("error_times", 0);
            mRecord.put("enter_time", DateTimeUtil.currentTime());
            // When the program is not known yet, onIntervalUpdate adds the duration later.
            if (mProgram != null) {
                mRecord.put("program_duration", mProgram.getDuration());
            }
            StatisticUtils.appendBasicInfo(mRecord);
        }
    }
    
    private void resetParams() {
        LogUtil.i(TAG, "resetParams");
        mPlayStartTime = INVALID_TIME;
        if (mRecord != null) {
            mRecord = null;
        }
    }
    
    private void updatePlaybackDuration(long time) {
        if (mPlayStartTime != INVALID_TIME && mRecord != null) {
            // Adds time - mPlayStartTime to the total. A negative gap counts as 0, and a gap over
            // 1.5 intervals (45000) counts as one interval: with start 1000, time 41000 adds
            // 40000, but time 61000 adds only 30000.
            Long duration = (Long) mRecord.get("playback_duration")
                    + ((time - mPlayStartTime >= 0) ?
                            // if error too large, just add UPDATE_INTERVAL
                            ((time - mPlayStartTime) > (1.5 * UPDATE_INTERVAL) ? UPDATE_INTERVAL : (time - mPlayStartTime))
                            : 0);
            mRecord.put("playback_duration", duration);
            LogUtil.i(TAG, "updatePlaybackDuration, new total duration: "
                    + duration);
        }
    }
    
    private void uploadRecord() {
        try {
            if (mRecord != null) {
                LogUtil.i(TAG, "uploadRecord");
                AlvilinApplication.getSessionTracker().onSessionEvent(mRecord);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void onIntervalUpdate() {
        if (mRecord != null) {
            LogUtil.t(TAG, "onIntervalUpdate");
            long nowTime = DateTimeUtil.currentTime();
            mRecord.put("program_title", getProgramTitle());
            mRecord.put("exit_time", nowTime);
            if (mPlayStartTime != INVALID_TIME) {
                updatePlaybackDuration(nowTime);
                // Restarting the clock at now keeps the next update from counting the same span
                // twice.
                mPlayStartTime = nowTime;
            }
            if (mProgram == null) {
                mProgram = getProgram();
                if (mProgram != null) {
                    mRecord.put("program_duration", mProgram.getDuration());
                }
            }
            uploadRecord();
        }
    }
    
    public void onPlayPrepared() {
        LogUtil.i(TAG, "onPlayPrepared");
        mPlayStartTime = DateTimeUtil.currentTime();
    }

    public void onPlayStart() {
        LogUtil.t(TAG, "onPlayStart");
        mProgram = getProgram();
        initRecord();
        uploadRecord();
    }
    
    /**
     * Adds the running span and then stops the clock, so paused time is not counted until
     * onPlayPrepared restarts it.
     */
    public void onPlayPause(long time) {
        LogUtil.t(TAG, "onPlayPause");
        updatePlaybackDuration(time);
        mPlayStartTime = INVALID_TIME;
        uploadRecord();
    }
    
    public void onPlayEnd() {
        if (mRecord != null) {
            // Pausing first adds and uploads the last running span; the record is then marked as
            // an end and uploaded a second time before it is discarded.
            onPlayPause(DateTimeUtil.currentTime());
            LogUtil.t(TAG, "onPlayEnd");
            mRecord.put("event_type", "event_session_end");
            uploadRecord();
            resetParams();
        }
    }
    
    public void onPlayError(int errCode) {
        if (mRecord != null) {
            LogUtil.t(TAG, "onPlayError");
            Integer errorTimes = (Integer) mRecord.get("error_times");
            mRecord.put("error_times", errorTimes + 1);
            mRecord.put("error_code", errCode);
            uploadRecord();
        }
    }
}
