/*
 * Stand-in for the media SDK's video player: it "plays" a URL by advancing a clock on the main
 * looper (one tick a second) and reports prepared, position, completion and errors to its
 * listener. Nothing is decoded or drawn.
 */
package com.tencent.ktsdk.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class KtVideoPlayer {
    public interface Listener {
        void onPrepared(KtVideoPlayer player);

        void onPositionChanged(KtVideoPlayer player, int positionMs, int durationMs);

        void onCompletion(KtVideoPlayer player);

        void onError(KtVideoPlayer player, int code);
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 4;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;
    private String mUrl;
    private int mDuration;
    private int mPosition;
    private int mState = STATE_IDLE;
    private long mLastTick;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_PLAYING) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            mPosition = (int) Math.min(mDuration, mPosition + (now - mLastTick));
            mLastTick = now;
            if (mListener != null) {
                mListener.onPositionChanged(KtVideoPlayer.this, mPosition, mDuration);
            }
            if (mPosition >= mDuration) {
                mState = STATE_COMPLETED;
                if (mListener != null) {
                    mListener.onCompletion(KtVideoPlayer.this);
                }
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Opens a URL of the given length; a missing URL reports error 404. */
    public void open(String url, int durationMs, int startMs) {
        stop();
        mUrl = url;
        if (url == null || url.length() == 0 || durationMs <= 0) {
            if (mListener != null) {
                mListener.onError(this, 404);
            }
            return;
        }
        mDuration = durationMs;
        mPosition = Math.max(0, Math.min(startMs, durationMs));
        mState = STATE_PREPARED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == STATE_PREPARED && mListener != null) {
                    mListener.onPrepared(KtVideoPlayer.this);
                }
            }
        });
    }

    public void start() {
        if (mState == STATE_PREPARED || mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            if (mState == STATE_COMPLETED) {
                mPosition = 0;
            }
            mState = STATE_PLAYING;
            mLastTick = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mTick);
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            long now = SystemClock.uptimeMillis();
            mPosition = (int) Math.min(mDuration, mPosition + (now - mLastTick));
            mState = STATE_PAUSED;
            mHandler.removeCallbacks(mTick);
        }
    }

    public void seekTo(int positionMs) {
        mPosition = Math.max(0, Math.min(positionMs, mDuration));
        mLastTick = SystemClock.uptimeMillis();
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mState = STATE_IDLE;
        mPosition = 0;
    }

    public int getState() {
        return mState;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getUrl() {
        return mUrl;
    }
}
