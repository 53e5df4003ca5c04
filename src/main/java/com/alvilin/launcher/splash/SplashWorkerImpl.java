/*
 * start asks FirstLaunchHelper for the picture with this worker as listener, and the answer is
 * moved to the main handler, which shows it and schedules mFinish. All state changes then happen
 * on that handler's thread, and mDestroyed stops late loader answers.
 */
package com.alvilin.launcher.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alvilin.launcher.startup.FirstLaunchHelper;
import com.alvilin.launcher.startup.ImageLoadListener;

/**
 * Loads the splash picture (the cached splash config's picture, else the bundled one; on the first
 * start only the bundled one) off the main thread, shows it, reports the statistic, and after
 * DISPLAY_DURATION jumps to the home screen and finishes the screen. cancel (screen stopped) holds
 * the jump back; restart schedules it again once the picture is shown.
 */
public class SplashWorkerImpl implements SplashWorker, ImageLoadListener {
    public static final String STAT_ID = "splash_display";
    static final long DISPLAY_DURATION = 3000;

    private final Context mContext;
    private final WorkerCallback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Jump first, then finish, so the home screen is started before the splash closes.
     */
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            mCallback.jumpToMain();
            mCallback.finishActivity();
        }
    };
    private boolean mFirstTimeInApp;
    boolean mShown;
    private boolean mDestroyed;

    public SplashWorkerImpl(Context context, WorkerCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void init(boolean firstTimeInApp) {
        mFirstTimeInApp = firstTimeInApp;
    }

    @Override
    public void start() {
        FirstLaunchHelper.loadSplashImage(mContext, this, mFirstTimeInApp);
    }

    @Override
    public void onImageLoadFinish(final Bitmap bitmap, final String path) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                // A null bitmap leaves the view as it is, yet still counts as shown and schedules
                // the finish.
                if (bitmap != null) {
                    mCallback.getImageView().setImageBitmap(bitmap);
                }
                mCallback.statistic(STAT_ID, path);
                mShown = true;
                mHandler.postDelayed(mFinish, DISPLAY_DURATION);
            }
        });
    }

    @Override
    public void restart() {
        // Before the picture is shown there is nothing to reschedule. The full DISPLAY_DURATION
        // starts again: a cancel 2 s in, then a restart, waits 3 s more, not 1.
        if (mShown && !mDestroyed) {
            mHandler.removeCallbacks(mFinish);
            mHandler.postDelayed(mFinish, DISPLAY_DURATION);
        }
    }

    @Override
    public void cancel() {
        // mShown stays true, so restart can schedule the finish again.
        mHandler.removeCallbacks(mFinish);
    }

    @Override
    public void destory() {
        mDestroyed = true;
        // Removes the finish and any queued image post; the flag stops posts that arrive later.
        mHandler.removeCallbacksAndMessages(null);
    }
}
