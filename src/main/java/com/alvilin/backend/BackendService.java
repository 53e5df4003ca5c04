/*
 * Runs the backend as a bound Service whose binder is a single IBackendService.Stub. Client calls
 * can arrive on several binder threads at once, so the app queue and both listener lists are
 * guarded by locks. Apps go from bindApp into mPendingApps and then through deliverPendingApps to
 * each AppBindListener in turn. Delivery starts only after attachClient sets mListening, and
 * stopListening pauses it without emptying the queue.
 */
package com.alvilin.backend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.LogUtil;
import com.alvilin.common.entity.livevideo.AppItemInfo;
import com.alvilin.common.notification.NotificationCenter;

import java.util.ArrayList;
import java.util.List;

import app.db.AppBindDao;

/**
 * The app's backend (process ":backend"): keeps the eye-protect state and tells its listeners,
 * stores bound apps through AppBindDao and hands them to the AppBindListeners (apps no listener
 * placed wait until a client attaches or registers; one a listening home refuses is dropped),
 * records app starts and shuts its process down on request.
 */
public class BackendService extends Service {
    private static final String TAG = "BackendService";
    static final String PREFS = "backend_service";
    static final String KEY_EYE_PROTECT_ON = "eye_protect_on";
    static final String KEY_APP_START_COUNT = "app_start_count";
    static final String KEY_APP_START_TIME = "app_start_time";

    /**
     * RemoteCallbackList drops an entry once its process dies, and its broadcasts must not nest,
     * so each list is locked while it broadcasts.
     */
    final RemoteCallbackList<EyeProtectListener> mEyeProtectListeners = new RemoteCallbackList<>();
    final RemoteCallbackList<AppBindListener> mAppBindListeners = new RemoteCallbackList<>();
    /**
     * Apps waiting for a listener to place them, newest last; this list is also the lock under
     * which mListening is read and written.
     */
    final List<AppItemInfo> mPendingApps = new ArrayList<>();
    BackendListener mJDCallback;
    /**
     * True between attachClient and stopListening; while it is false, deliverPendingApps leaves
     * the queue untouched.
     */
    boolean mListening;

    private final IBackendService.Stub mBinder = new IBackendService.Stub() {
        @Override
        public void notifyAppStart() {
            // The count and the time go in one edit, so both land together; the count starts from
            // 0 when no count is stored yet.
            SharedPreferences prefs = prefs();
            prefs.edit().putInt(KEY_APP_START_COUNT, prefs.getInt(KEY_APP_START_COUNT, 0) + 1)
                    .putLong(KEY_APP_START_TIME, System.currentTimeMillis()).apply();
        }

        @Override
        public void attachClient() {
            synchronized (mPendingApps) {
                mListening = true;
            }
            // Apps queued while no client was listening are offered now.
            deliverPendingApps();
        }

        @Override
        public void registerAppBindListener(AppBindListener listener) {
            if (listener != null) {
                mAppBindListeners.register(listener);
                // A newly registered listener is offered the waiting apps at once, provided a
                // client is listening.
                deliverPendingApps();
            }
        }

        @Override
        public void unregisterAppBindListener(AppBindListener listener) {
            if (listener != null) {
                mAppBindListeners.unregister(listener);
            }
        }

        @Override
        public void registerEyeProtectListener(EyeProtectListener listener) {
            if (listener != null) {
                mEyeProtectListeners.register(listener);
            }
        }

        @Override
        public void unregisterEyeProtectListener(EyeProtectListener listener) {
            if (listener != null) {
                mEyeProtectListeners.unregister(listener);
            }
        }

        @Override
        public boolean isEyeProtectOn() {
            return prefs().getBoolean(KEY_EYE_PROTECT_ON, false);
        }

        @Override
        public void setEyeProtectOn(boolean on) {
            // Only a real change is stored and broadcast, so setting the current value again
            // notifies nobody.
            if (isEyeProtectOn() != on) {
                prefs().edit().putBoolean(KEY_EYE_PROTECT_ON, on).apply();
                notifyEyeProtect(on);
            }
        }

        @Override
        public void stopListening() {
            synchronized (mPendingApps) {
                mListening = false;
            }
        }

        @Override
        public void unbindService() {
            stopSelf();
        }

        @Override
        public void shutdownProcess() {
            stopSelf();
            // Only the backend's own process is ended, never the app's main one.
            if (ApplicationInfo.isBackendProcess()) {
                Process.killProcess(Process.myPid());
            }
        }

        @Override
        public void setJDCallback(BackendListener listener) {
            mJDCallback = listener;
        }

        @Override
        public void cancelNotification(String action) {
            NotificationCenter.cancel(action);
        }

        @Override
        public boolean bindApp(AppItemInfo info) {
            if (info == null || !info.isValid()) {
                return false;
            }
            boolean placed;
            synchronized (mPendingApps) {
                // Drops every queued entry with the same id, walking backwards so a removal
                // doesn't shift the entries still to be checked; the new info then takes their
                // place at the end.
                for (int k = mPendingApps.size() - 1; k >= 0; k--) {
                    if (info.id.equals(mPendingApps.get(k).id)) {
                        mPendingApps.remove(k);
                    }
                }
                mPendingApps.add(info);
                placed = deliverPendingApps();
                // A listening home that refused the app (e.g. its package is bound already): the
                // app is neither stored nor queued.
                if (mListening && mAppBindListeners.getRegisteredCallbackCount() > 0 && mPendingApps.remove(info)) {
                    return false;
                }
            }
            // Reached when the app was placed or is still queued for a later listener; it is
            // stored either way, and the answer is true only when the whole queue emptied.
            AppBindDao.getInstance(getApplicationContext()).save(info);
            return placed;
        }
    };

    SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    void notifyEyeProtect(boolean on) {
        synchronized (mEyeProtectListeners) {
            int n = mEyeProtectListeners.beginBroadcast();
            for (int i = 0; i < n; i++) {
                try {
                    if (on) {
                        mEyeProtectListeners.getBroadcastItem(i).onEyeProtectEnable();
                    } else {
                        mEyeProtectListeners.getBroadcastItem(i).onEyeProtectDisable();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            mEyeProtectListeners.finishBroadcast();
        }
    }

    /**
     * Offers each waiting app to the listeners while a client listens; an app leaves the queue once
     * a listener placed it. Returns true when every waiting app was placed.
     */
    boolean deliverPendingApps() {
        synchronized (mPendingApps) {
            // With no client listening nothing is offered, and the answer only reports whether the
            // queue is already empty, e.g. false when one app was queued before attachClient.
            if (!mListening || mPendingApps.isEmpty()) {
                return mPendingApps.isEmpty();
            }
            // The listener list is locked inside the queue lock; this is the only place that list
            // is locked.
            synchronized (mAppBindListeners) {
                int n = mAppBindListeners.beginBroadcast();
                // Walks from the end so that remove(k) leaves the unvisited lower indices in
                // place: with [A, B] and B accepted, B goes and A is still offered at index 0.
                for (int k = mPendingApps.size() - 1; k >= 0; k--) {
                    AppItemInfo info = mPendingApps.get(k);
                    for (int i = 0; i < n; i++) {
                        try {
                            // The first listener that answers true takes the app, and the
                            // listeners after it never see it.
                            if (mAppBindListeners.getBroadcastItem(i).onAppBind(info)) {
                                mPendingApps.remove(k);
                                break;
                            }
                        } catch (RemoteException e) {
                            // A failing listener is logged and the next one is tried; the app
                            // stays queued when no listener accepts it.
                            LogUtil.e(TAG, "onAppBind failed: " + e);
                        }
                    }
                }
                mAppBindListeners.finishBroadcast();
            }
            return mPendingApps.isEmpty();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // kill unregisters every listener, so no later broadcast reaches them.
        mEyeProtectListeners.kill();
        mAppBindListeners.kill();
        super.onDestroy();
    }
}
