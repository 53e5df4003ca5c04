/*
 * A hash map holding one event. Its helpers all wrap the event in a new one-element list of
 * String-keyed maps: getParentEvents, getData, getParams and toSerializable return that same
 * shape, and toMap takes its only element. Each call builds a fresh list and map.
 */
package com.alvilin.plugincenter.misc.statistic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One statistic event (field name to value), reported as it is through EventReporter. The screen
 * opened from the event gets it as its "parent_events": a list holding a copy of the event (which
 * may itself carry the parent_events of the screen before).
 */
public class StatisticParams<K, V> extends HashMap<K, V> {

    public ArrayList<HashMap<String, Object>> toParentEvents() {
        ArrayList<HashMap<String, Object>> events = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> event = new HashMap<String, Object>();
        for (Entry<K, V> e : entrySet()) {
            // Keys pass through String.valueOf, so a null key becomes "null". Values are the same
            // objects as in this map, so a mutable value changed later shows in both.
            event.put(String.valueOf(e.getKey()), e.getValue());
        }
        events.add(event);
        return events;
    }

    public ArrayList<HashMap<String, Object>> getParentEvents() {
        return toParentEvents();
    }

    public ArrayList<HashMap<String, Object>> getData() {
        return toParentEvents();
    }

    public Serializable getParams() {
        return toParentEvents();
    }

    public Serializable toSerializable() {
        return toParentEvents();
    }

    /** The event alone, as a plain map. */
    public HashMap<String, Object> toMap() {
        // Index 0 always exists, because the list just built holds exactly one map.
        return toParentEvents().get(0);
    }
}
