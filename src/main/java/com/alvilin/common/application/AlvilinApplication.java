/*
 * Sets up the app-wide pieces in onCreate and exposes them statically: the instance, a shared
 * message center and one statistic sink. It tracks every created activity through lifecycle
 * callbacks so prepareExit can finish them all. exit then kills the process unless the device
 * model is on the keep list.
 */
package com.alvilin.common.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.datacenter.statistic.StatisticUploader;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: sets up ApplicationInfo, keeps the live activities for exit, and holds
 * the message center and the statistic sink.
 */
public class AlvilinApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Null until onCreate runs, so getInstance, getAppContext and the sink getters return null
     * before that.
     */
    private static AlvilinApplication sInstance;
    private static final MessageCenter sMessageCenter = new MessageCenter();
    private static SessionEventSink sSessionSink;
    private static String sKeepProcessModels = "";

    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ApplicationInfo.init(this);
        // The three sink getters below all return this same StatisticUploader.
        sSessionSink = new StatisticUploader();
        registerActivityLifecycleCallbacks(this);
    }

    public static AlvilinApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance == null ? null : sInstance.getApplicationContext();
    }

    public static MessageCenter getMessageCenter() {
        return sMessageCenter;
    }

    public static SessionEventSink getSessionTracker() {
        return sSessionSink;
    }

    public static SessionEventSink getSessionRecorder() {
        return sSessionSink;
    }

    public static SessionEventSink getRemoteService() {
        return sSessionSink;
    }

    static void setKeepProcessModels(String models) {
        // Null is replaced so that exit can always split the value.
        sKeepProcessModels = models == null ? "" : models;
    }

    /**
     * Finishes every live activity of the app.
     */
    public static void prepareExit() {
        if (sInstance == null) {
            return;
        }
        List<Activity> activities;
        synchronized (sInstance.mActivities) {
            // Copies the list under the lock and finishes outside it, so removals by
            // onActivityDestroyed never change the list being walked.
            activities = new ArrayList<>(sInstance.mActivities);
        }
        for (Activity activity : activities) {
            // Activities that are already finishing are skipped, so none is finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Ends the process, unless the device model is listed in the online param
     * not_kill_process_at_exit_devices.
     */
    public void exit() {
        for (String model : sKeepProcessModels.split(",")) {
            // Entries are trimmed and compared ignoring case, so the list "a1, b2" matches a model
            // "B2". Empty entries are skipped.
            if (model.trim().length() > 0 && model.trim().equalsIgnoreCase(Build.MODEL)) {
                return;
            }
        }
        // Reached only when no entry matched; kills this process at once.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (mActivities) {
            // Locked because prepareExit copies the list under the same lock.
            mActivities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (mActivities) {
            mActivities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
