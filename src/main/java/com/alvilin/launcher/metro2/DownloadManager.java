/*
 * startDownload looks up the binding, claims the package in sRunning, and runs fetch and then an
 * MD5 check on a new thread. fetch resumes with an HTTP Range request and saves the byte position
 * after each buffer. The end of every attempt is announced with notifyDownload(-1), and only a
 * verified file goes to install.
 */
package com.alvilin.launcher.metro2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.entity.livevideo.AppItemInfo;
import com.alvilin.launcher.startup.AppBindUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import app.db.AppBindDao;
import app.db.FileDownloadDao;

/**
 * Downloads APK files: a bound app again (its url and md5 from AppBindDao) and the upgrade. A
 * download goes on where it stopped (the position is kept in FileDownloadDao under the download
 * id), its percentage reaches the tiles through AppBindUtil, and a finished app is handed to the
 * installer.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    public static final String AUTHORITY_SUFFIX = ".fileprovider";
    /**
     * Packages with a download thread in flight, guarded by their own monitor because
     * startDownload and the download threads touch this HashSet concurrently.
     */
    private static final Set<String> sRunning = new HashSet<>();

    private DownloadManager() {
    }

    public static boolean isDownloading(String packageName) {
        synchronized (sRunning) {
            return sRunning.contains(packageName);
        }
    }

    public static void startDownload(AppItemInfo info) {
        final Context context = ApplicationInfo.getContext();
        if (context == null || info == null || StringUtil.isEmpty(info.packageName)) {
            return;
        }
        final String packageName = info.packageName;
        AppItemInfo bound = null;
        // Every binding is scanned and the last one with this package wins.
        for (AppItemInfo item : AppBindDao.getInstance(context).loadAll().values()) {
            if (packageName.equals(item.packageName)) {
                bound = item;
            }
        }
        if (bound == null || StringUtil.isEmpty(bound.url)) {
            LogUtil.d(TAG, "no download url for " + packageName);
            return;
        }
        synchronized (sRunning) {
            // add returns false when the package is already downloading, so a second request
            // starts nothing.
            if (!sRunning.add(packageName)) {
                return;
            }
        }
        final String url = bound.url;
        final String md5 = bound.md5;
        new Thread("download-" + packageName) {
            @Override
            public void run() {
                File file = apkFile(context, packageName);
                boolean ok = false;
                try {
                    // Success needs a complete fetch and, when a checksum is stored, a
                    // case-insensitive MD5 match. A mismatched or incomplete file is deleted, so
                    // the next try starts from zero. After an IOException the partial file stays
                    // and the next try resumes it.
                    ok = fetch(context, packageName, url, file, 30000)
                            && (StringUtil.isEmpty(md5) || md5.equalsIgnoreCase(md5Of(file)));
                    if (!ok) {
                        file.delete();
                    }
                } catch (IOException e) {
                    LogUtil.e(TAG, "download of " + packageName + " failed: " + e);
                }
                // The package is released before the finish notice, so a listener hearing -1
                // already sees isDownloading false.
                synchronized (sRunning) {
                    sRunning.remove(packageName);
                }
                AppBindUtil.notifyDownload(packageName, -1);
                if (ok) {
                    install(context, file);
                }
            }
        }.start();
    }

    public static File apkFile(Context context, String name) {
        File dir = new File(context.getCacheDir(), "apk");
        dir.mkdirs();
        return new File(dir, name + ".apk");
    }

    /**
     * Fetches url into file, going on from the kept position; true when the whole file is there.
     * Percentages go to the download listeners of id.
     */
    public static boolean fetch(Context context, String id, String url, File file, int timeoutMs) throws IOException {
        FileDownloadDao dao = FileDownloadDao.getInstance(context);
        // The kept position is capped by the real file length: a saved 4000 with 3000 bytes on
        // disk resumes at 3000, and no file means a fresh start.
        long position = file.exists() ? Math.min(dao.getProgress(id), file.length()) : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        if (position > 0) {
            conn.setRequestProperty("Range", "bytes=" + position + "-");
        }
        try {
            int code = conn.getResponseCode();
            // 206 means the server honoured the Range, while 200 means it sent the whole file, so
            // writing restarts at 0. Any other status, such as 416, returns false before the file
            // is opened.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                return false;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                position = 0;
            }
            // getContentLength counts only the bytes sent, so the resume point is added: resuming
            // at 3000 with 7000 more gives total 10000.
            long total = position + conn.getContentLength();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            InputStream in = conn.getInputStream();
            try {
                // Cutting the file to position drops stale bytes beyond the resume point, or
                // everything after a 200.
                out.setLength(position);
                out.seek(position);
                byte[] buffer = new byte[16 * 1024];
                int n;
                int lastPercent = -1;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    position += n;
                    // The position is saved after every buffer so an interruption resumes at the
                    // last written chunk.
                    dao.saveProgress(id, (int) position);
                    // Continuing the example, after 2000 more bytes position is 5000 and percent
                    // is 50; listeners hear each percent once, so at most 101 calls.
                    int percent = total > 0 ? (int) (position * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        AppBindUtil.notifyDownload(id, percent);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            // Only a complete file clears its kept position; a short one keeps it for the next
            // attempt.
            boolean complete = total <= position;
            if (complete) {
                dao.deleteProgress(id);
            }
            return complete;
        } finally {
            conn.disconnect();
        }
    }

    static String md5Of(File file) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Hands the APK to the package installer. */
    public static void install(Context context, File apk) {
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, apk)
                : Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the one startDownload passes, start the
        // installer; the grant lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "no installer: " + e);
        }
    }
}
