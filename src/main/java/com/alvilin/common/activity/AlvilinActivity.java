/*
 * Binds the backend service when a subclass asks for it and reports the service arriving and
 * leaving through two hooks. On every resume it checks whether the active network is mobile, and
 * it can send Back to the app's launch screen. The binding is released in onDestroy, so read
 * mBackendService only between the two hooks.
 */
package com.alvilin.common.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.alvilin.backend.BackendService;
import com.alvilin.backend.IBackendService;

/**
 * Base of the app's screens: binds the backend service (mBackendService is set while bound) and
 * tells a subclass when the active network is a mobile one.
 */
public class AlvilinActivity extends FragmentActivity {
    protected IBackendService mBackendService;
    /**
     * True only after bindService succeeded. It stops a second bind and tells onDestroy whether to
     * unbind.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set before the hook runs, so onBindBackendService can already call the service.
            mBackendService = IBackendService.Stub.asInterface(service);
            onBindBackendService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The hook runs before the field is cleared, so a subclass can still reach the old
            // service.
            onUnbindBackendService();
            mBackendService = null;
        }
    };

    public void bindBackendService() {
        if (!mBound) {
            // A false result leaves mBound false, so a later call tries again.
            mBound = bindService(new Intent(this, BackendService.class), mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    protected void onBindBackendService() {
    }

    protected void onUnbindBackendService() {
    }

    /**
     * True makes Back on a screen that is the root of its task (started from outside the app)
     * open the app's main screen.
     */
    protected boolean checkIntentForMainActivity() {
        return false;
    }

    protected void onMobileNetworkNotice() {
    }

    protected void onMobileNetworkNoticeCancel() {
    }

    protected void checkNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as not mobile and cancels the
        // notice.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            onMobileNetworkNotice();
        } else {
            onMobileNetworkNoticeCancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkNetworkType(this);
    }

    @Override
    public void onBackPressed() {
        if (checkIntentForMainActivity() && isTaskRoot()) {
            // Starts the launch screen before super finishes this one. With no launch intent, Back
            // only closes this screen.
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                startActivity(intent);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (mBound) {
            // The hook runs only while connected, so it does not run again after
            // onServiceDisconnected already ran it.
            if (mBackendService != null) {
                onUnbindBackendService();
            }
            unbindService(mConnection);
            mBound = false;
            mBackendService = null;
        }
        super.onDestroy();
    }
}
