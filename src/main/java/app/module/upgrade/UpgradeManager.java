/*
 * Checks for upgrades and installs them. checkUpgrade runs requestUpgrade on a worker thread,
 * stores the result in mUpgradeInfo and passes a found upgrade to the registered listeners.
 * addUpgradeListener keeps starting that check until one has been answered, and startUpgrade
 * downloads the stored upgrade's APK on another thread. The flags and listener list are guarded by
 * the instance's monitor, while listener callbacks run outside it.
 */
package app.module.upgrade;

import android.content.Context;

import com.alvilin.base.util.LogUtil;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.metro2.DownloadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.module.upgrade.model.UpgradeInfo;

/**
 * Asks the upgrade server (URL setting key "upgrade") whether a version newer than the installed
 * one exists, tells the listeners about it, and downloads and installs it on request.
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    /**
     * Milliseconds, used for the check's connect and read timeouts and passed to the download.
     */
    static final int TIMEOUT = 15000;

    public interface UpgradeListener {
        void onHasUpgrade(UpgradeInfo info);
    }

    public interface DownloadTimeoutListener {
        void onDownloadTimeout();
    }

    private static UpgradeManager sInstance;

    private final Context mContext;
    private final List<UpgradeListener> mListeners = new ArrayList<>();
    private DownloadTimeoutListener mTimeoutListener;
    private volatile UpgradeInfo mUpgradeInfo;
    private boolean mChecking;
    private boolean mChecked;
    private boolean mDownloading;

    private UpgradeManager(Context context) {
        // The application context keeps this long-lived singleton from holding an activity.
        mContext = context.getApplicationContext();
    }

    /** Null without a context. */
    public static synchronized UpgradeManager getInstance(Context context) {
        // Once the instance exists, later calls ignore the context they pass.
        if (sInstance == null && context != null) {
            sInstance = new UpgradeManager(context);
        }
        return sInstance;
    }

    public boolean hasUpgrade() {
        return mUpgradeInfo != null;
    }

    /** Asks the server on a worker thread; a found upgrade goes to every listener. */
    public synchronized void checkUpgrade() {
        // While a check runs, further calls return at once instead of starting a second thread.
        if (mChecking) {
            return;
        }
        mChecking = true;
        new Thread("upgrade-check") {
            @Override
            public void run() {
                UpgradeInfo info = null;
                boolean answered = false;
                try {
                    // answered becomes true whenever requestUpgrade returns, even with null; only
                    // an exception leaves it false.
                    info = requestUpgrade();
                    answered = true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "upgrade check failed: " + e);
                }
                List<UpgradeListener> listeners;
                synchronized (UpgradeManager.this) {
                    mChecking = false;
                    // A failed check leaves mChecked false, so the next addUpgradeListener call
                    // tries again.
                    mChecked = answered;
                    // The result replaces any earlier one, so a later check that finds nothing
                    // newer makes hasUpgrade false.
                    mUpgradeInfo = info;
                    // The listeners are copied under the lock and called outside it, so a listener
                    // may add or remove listeners during its callback.
                    listeners = new ArrayList<>(mListeners);
                }
                if (info != null) {
                    for (UpgradeListener l : listeners) {
                        l.onHasUpgrade(info);
                    }
                }
            }
        }.start();
    }

    UpgradeInfo requestUpgrade() throws Exception {
        int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        // The query carries the package name and installed version code; the base URL comes from
        // UrlParamsModel under the key "upgrade".
        String url = UrlParamsModel.getHttpUrl("upgrade") + "?package=" + mContext.getPackageName()
                + "&version_code=" + versionCode;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            // A non-200 reply counts as an answered check with no upgrade.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            // Only a strictly newer code with a download URL counts. With installed 120, a server
            // code of 120 gives null, while 121 with a url gives an UpgradeInfo.
            if (json.optInt("version_code") <= versionCode || json.optString("url").isEmpty()) {
                return null;
            }
            UpgradeInfo info = new UpgradeInfo();
            info.versionCode = json.optInt("version_code");
            info.version = json.optString("version");
            info.url = json.optString("url");
            info.releaseNotes = json.optString("release_notes");
            info.forceUpgrade = json.optBoolean("force");
            // With installed 120 and min_version_code 125 this is true; an absent min_version_code
            // reads as 0, giving false.
            info.mustUpgrade = versionCode < json.optInt("min_version_code");
            return info;
        } finally {
            conn.disconnect();
        }
    }

    /** A known upgrade reaches the new listener at once; with no check answered yet, one starts. */
    public void addUpgradeListener(UpgradeListener listener) {
        // A null or already registered listener is ignored. checkUpgrade is called while holding
        // the same monitor, which Java's reentrant locks allow.
        UpgradeInfo known;
        synchronized (this) {
            if (listener == null || mListeners.contains(listener)) {
                return;
            }
            mListeners.add(listener);
            known = mUpgradeInfo;
            if (!mChecked) {
                checkUpgrade();
            }
        }
        if (known != null) {
            listener.onHasUpgrade(known);
        }
    }

    public synchronized void removeUpgradeListener(UpgradeListener listener) {
        mListeners.remove(listener);
    }

    public synchronized void setDownloadTimeoutListener(DownloadTimeoutListener listener) {
        mTimeoutListener = listener;
    }

    /** Downloads the new version's APK on a worker thread and hands it to the installer. */
    public synchronized void startUpgrade() {
        // Only an upgrade found by an earlier check can be downloaded, and mDownloading keeps a
        // second call from starting a parallel download.
        final UpgradeInfo info = mUpgradeInfo;
        if (info == null || mDownloading) {
            return;
        }
        mDownloading = true;
        new Thread("upgrade-download") {
            @Override
            public void run() {
                File apk = DownloadManager.apkFile(mContext, "upgrade-" + info.versionCode);
                boolean ok = false;
                DownloadTimeoutListener timeout = null;
                try {
                    ok = DownloadManager.fetch(mContext, "upgrade", info.url, apk, TIMEOUT);
                } catch (SocketTimeoutException e) {
                    // Only a socket timeout reaches the timeout listener, read at that moment;
                    // other failures are only logged.
                    timeout = mTimeoutListener;
                } catch (Exception e) {
                    LogUtil.e(TAG, "upgrade download failed: " + e);
                }
                // The flag is cleared before installing or notifying, so after a failure
                // startUpgrade can be called again.
                synchronized (UpgradeManager.this) {
                    mDownloading = false;
                }
                if (ok) {
                    DownloadManager.install(mContext, apk);
                } else if (timeout != null) {
                    timeout.onDownloadTimeout();
                }
            }
        }.start();
    }
}
