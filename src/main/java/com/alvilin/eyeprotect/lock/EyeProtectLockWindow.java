/*
 * Takes position reports from the player. Each report compares the position step with the clock
 * step and adds the smaller one to the watch total, but only while the backend says protection is
 * on. show builds a full-screen dialog around a WebView that the user cannot cancel, and registers
 * this handler with the message center. The unlock message dismisses the dialog, sets the total
 * back to zero and notifies the listener.
 */
package com.alvilin.eyeprotect.lock;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.webkit.WebView;

import com.alvilin.backend.IBackendService;
import com.alvilin.base.setting.OnlineParamsKeyConstants;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.common.application.AlvilinApplication;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.webview.WebViewController;

import org.json.JSONObject;

/**
 * The eye-protect lock over the player. It counts the time the player plays while eye protection
 * is on in the backend; once that reaches the watch time of the online param
 * v2_eye_protect_config ({"watch_time": seconds}, default 30 minutes), the player pauses and this
 * window shows the lock page (eye_protect_lock) through {@link WebViewController} with source
 * "EyeProtectPopView". The page's unLock (message 1001 of the message center) closes it and tells
 * the listener.
 */
public class EyeProtectLockWindow extends Handler {
    static final int MSG_UNLOCK = 1001;
    /**
     * In seconds. It is multiplied by 1000 for mWatchTime, so mPlayed and mWatchTime are both in
     * milliseconds.
     */
    static final int DEFAULT_WATCH_TIME = 30 * 60;

    private final long mWatchTime;
    private long mPlayed;
    private int mLastPosition;
    private long mLastTime;
    private Dialog mDialog;
    private WebView mWebView;
    private EyeProtectHelper.DismissListener mListener;

    public EyeProtectLockWindow() {
        super(Looper.getMainLooper());
        // A missing config, malformed JSON or a missing watch_time key all leave the 30-minute
        // default.
        int seconds = DEFAULT_WATCH_TIME;
        try {
            String config = OnlineParamsLoader.getJson(OnlineParamsKeyConstants.KEY_EYE_PROTECT_CONFIG_V2);
            if (config != null) {
                seconds = new JSONObject(config).optInt("watch_time", DEFAULT_WATCH_TIME);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The long multiply avoids int overflow for large configured values.
        mWatchTime = seconds * 1000L;
    }

    /**
     * Takes a position report of the playing player; true when the watch time is reached while eye
     * protection is on, i.e. the player is to pause under the lock. Only time played while
     * protection is on counts.
     */
    public boolean onPositionChanged(int position, IBackendService backend) {
        long now = SystemClock.uptimeMillis();
        boolean on = false;
        try {
            on = backend != null && backend.isEyeProtectOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mLastTime is 0 until the first report, which only records a baseline. Example: going
        // from position 10000 at time 50000 to position 12000 at time 51000 adds min(2000, 1000) =
        // 1000. A backward seek gives a negative step, so it adds 0.
        if (mLastTime > 0 && on) {
            // a seek (the position jumps) or a pause (the clock runs on) adds no watching time
            mPlayed += Math.max(0, Math.min(position - mLastPosition, now - mLastTime));
        }
        // The baseline is updated on every call, even with protection off, so switching protection
        // on never counts time from before.
        mLastPosition = position;
        mLastTime = now;
        // mDialog == null stops a second trigger while the lock is already showing. After unlock
        // mPlayed is 0, so counting starts again.
        return on && mDialog == null && mPlayed >= mWatchTime;
    }

    public void show(Activity activity, EyeProtectHelper.DismissListener listener) {
        mListener = listener;
        mWebView = new WebView(activity);
        mDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mDialog.setCancelable(false);
        mDialog.setContentView(mWebView);
        // Registered so the message center can deliver the page's unlock message to handleMessage.
        AlvilinApplication.getMessageCenter().register(this);
        new WebViewController(activity, mWebView).loadUrl(UrlParamsModel.getHttpUrl("eye_protect_lock"), "EyeProtectPopView");
        mDialog.show();
    }

    /** Closes the window if it shows and leaves the message center. */
    public void dismiss() {
        // Unregisters even when no dialog is showing, so it can run on any teardown path.
        AlvilinApplication.getMessageCenter().unregister(this);
        if (mDialog != null) {
            mDialog.dismiss();
            mWebView.destroy();
            mDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The mDialog check ignores an unlock that arrives when no window is showing.
        if (msg.what == MSG_UNLOCK && mDialog != null) {
            dismiss();
            // Reset after dismissing, so the next lock needs a full new watch time.
            mPlayed = 0;
            if (mListener != null) {
                mListener.onEyeProtectLockWindowDismiss();
            }
        }
    }
}
