/*
 * A static registry of two maps, both guarded by the class lock: actions currently shown with
 * their params, and the callbacks for each action. show, cancel and register change state under
 * the lock and copy what they need. They then call the callbacks outside the lock, so a callback
 * can call back into the center without deadlock.
 */
package com.alvilin.common.notification;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-app notifications by action (upgrade, chase drama, ...): a shown notification stays until it
 * is cancelled, and a callback registered meanwhile is told at once.
 */
public class NotificationCenter {
    /**
     * An action counts as shown exactly while it has a key here; its params may be null and it
     * still counts.
     */
    private static final Map<String, Bundle> sShown = new HashMap<>();
    private static final Map<String, List<NotificationCallback>> sCallbacks = new HashMap<>();

    public static void show(String action, Bundle params) {
        List<NotificationCallback> callbacks;
        synchronized (NotificationCenter.class) {
            // Showing an action that is already shown replaces its params and tells the callbacks
            // again.
            sShown.put(action, params);
            callbacks = callbacksOf(action);
        }
        for (NotificationCallback callback : callbacks) {
            callback.onNotification(action, params);
        }
    }

    public static void cancel(String action) {
        List<NotificationCallback> callbacks;
        synchronized (NotificationCenter.class) {
            // Cancelling an action that is not shown tells no one.
            if (!sShown.containsKey(action)) {
                return;
            }
            sShown.remove(action);
            callbacks = callbacksOf(action);
        }
        for (NotificationCallback callback : callbacks) {
            callback.onNotification(action);
        }
    }

    public static void cancelAll(Context context) {
        List<String> actions;
        synchronized (NotificationCenter.class) {
            // The actions are copied first and then cancelled one by one through cancel, which
            // takes the lock again for each.
            actions = new ArrayList<>(sShown.keySet());
        }
        for (String action : actions) {
            cancel(action);
        }
    }

    public static void register(String action, NotificationCallback callback) {
        Bundle params;
        synchronized (NotificationCenter.class) {
            List<NotificationCallback> list = sCallbacks.get(action);
            if (list == null) {
                list = new ArrayList<>();
                sCallbacks.put(action, list);
            }
            // There is no duplicate check, so a callback registered twice hears every notification
            // twice.
            list.add(callback);
            if (!sShown.containsKey(action)) {
                return;
            }
            params = sShown.get(action);
        }
        // A late registrant gets the current params at once, outside the lock.
        callback.onNotification(action, params);
    }

    public static void unregister(String action, NotificationCallback callback) {
        synchronized (NotificationCenter.class) {
            List<NotificationCallback> list = sCallbacks.get(action);
            if (list != null) {
                // Removes one occurrence only; an empty list stays in the map.
                list.remove(callback);
            }
        }
    }

    private static List<NotificationCallback> callbacksOf(String action) {
        List<NotificationCallback> list = sCallbacks.get(action);
        // Returns a copy so callers can iterate outside the lock while others register.
        return list == null ? new ArrayList<NotificationCallback>() : new ArrayList<>(list);
    }
}
