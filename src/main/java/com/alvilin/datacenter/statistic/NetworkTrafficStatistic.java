/*
 * A static session that records the start time and the uid's received and sent byte counters.
 * stopAndUploadStatistic reports the differences as one record through EventReporter. A start time
 * of 0 means no session is running, and stop resets it, so each start yields at most one report.
 */
package com.alvilin.datacenter.statistic;

import android.net.TrafficStats;
import android.os.Process;

import com.alvilin.backend.IBackendService;
import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.common.application.EventReporter;

import java.util.HashMap;

/**
 * The app's own network traffic between startStatistic and stopAndUploadStatistic (bytes received
 * and sent by the app's uid, which takes in the backend process too), reported as one record.
 */
public class NetworkTrafficStatistic {
    private static final String STAT_ID = "network_traffic";

    private static long sStartTime;
    private static long sStartRx;
    private static long sStartTx;
    private static IBackendService sBackend;

    /** The backend whose process shares the traffic counted here (null when unbound). */
    public static synchronized void registerService(IBackendService backend) {
        sBackend = backend;
    }

    public static synchronized void startStatistic() {
        int uid = Process.myUid();
        // Calling start again overwrites the baseline, so the earlier part of the traffic is not
        // reported.
        sStartTime = DateTimeUtil.currentTime();
        sStartRx = TrafficStats.getUidRxBytes(uid);
        sStartTx = TrafficStats.getUidTxBytes(uid);
    }

    /** Reports the traffic since startStatistic; nothing when it was not started. */
    public static synchronized void stopAndUploadStatistic() {
        if (sStartTime == 0) {
            return;
        }
        int uid = Process.myUid();
        HashMap<String, Object> record = new HashMap<String, Object>();
        record.put("stat_id", STAT_ID);
        // The session id joins the statistic id with the start time, for example "network_traffic"
        // followed by that time value.
        record.put("session_id", STAT_ID + sStartTime);
        record.put("start_time", sStartTime);
        record.put("end_time", DateTimeUtil.currentTime());
        // Clamping to zero keeps the result from going negative when a counter is lower than its
        // baseline. Example: a start of 1000 and an end of 800 report 0.
        record.put("rx_bytes", Math.max(0, TrafficStats.getUidRxBytes(uid) - sStartRx));
        record.put("tx_bytes", Math.max(0, TrafficStats.getUidTxBytes(uid) - sStartTx));
        // Reports true only when a backend is registered and its binder is still alive at stop
        // time.
        record.put("backend_bound", sBackend != null && sBackend.asBinder().isBinderAlive());
        StatisticUtils.appendBasicInfo(record);
        // The start time is cleared before reporting, so a second stop call without a new start
        // returns early.
        sStartTime = 0;
        EventReporter.report(record);
    }
}
