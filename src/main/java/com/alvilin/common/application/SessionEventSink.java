/*
 * A single-method callback through which one statistic record, a map of names to values, is
 * delivered. It may throw RemoteException, as a binder call can.
 */
package com.alvilin.common.application;

import android.os.RemoteException;

import java.util.Map;

/**
 * Receiver of statistic records (sessions and events). AlvilinApplication hands out one as its
 * session tracker, session recorder and remote service; the uploader of the statistics module
 * implements it.
 */
public interface SessionEventSink {
    void onSessionEvent(Map<String, ?> record) throws RemoteException;
}
