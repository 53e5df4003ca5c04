/*
 * Sends statistic events to the sink that AlvilinApplication returns, either one at a time or from
 * a list. Each list element goes through the single-event method, so its checks apply to every
 * element.
 */
package com.alvilin.common.application;

import java.util.List;
import java.util.Map;

/**
 * Hands statistic events to the application's session tracker. A null event is dropped.
 */
public class EventReporter {

    public static void report(Map<String, ?> event) {
        SessionEventSink sink = AlvilinApplication.getSessionTracker();
        // With no sink yet the event is lost, not queued.
        if (event == null || sink == null) {
            return;
        }
        // A failing sink only prints its stack trace, so one bad event does not stop the rest of a
        // list.
        try {
            sink.onSessionEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void report(List<? extends Map<String, ?>> events) {
        if (events == null) {
            return;
        }
        for (Map<String, ?> event : events) {
            report(event);
        }
    }
}
