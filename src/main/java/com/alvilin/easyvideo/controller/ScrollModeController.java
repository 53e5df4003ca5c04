/*
 * Turns D-pad key events into two signals for a screen: fast scroll when a watched key is held,
 * and normal scroll 300 ms after the held key is released. onKeyEvent is the only entry point;
 * handleKey just forwards to it. mFast remembers that a fast signal went out, so each hold yields
 * one fast signal and one pending normal signal. That pending signal lives either on the caller's
 * handler or on the main-looper runnable. Any later press of a watched key and release() both
 * cancel it.
 */
package com.alvilin.easyvideo.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Tells a screen when the user holds a D-pad key (fast scroll: pause image loading) and when the
 * keys calm down again (normal scroll, 300 ms after the last key). With a handler, the end is
 * posted to it as message 3000; otherwise the listener is called. Mode 0 watches all four D-pad
 * keys, mode 1 only up/down.
 */
public class ScrollModeController {
    public interface ScrollModeListener {
        void onFastScrollListener();

        void onNormalScrollListener();
    }

    public static final int MSG_NORMAL_SCROLL = 3000;
    private static final int FAST_REPEAT_COUNT = 2;
    private static final long NORMAL_DELAY = 300;

    /**
     * Cleared by release(); after that onKeyEvent returns at once and the pending runnable calls
     * nothing.
     */
    private ScrollModeListener mListener;
    private final Handler mHandler;
    private final int mMode;
    /**
     * True from the fast signal until the key goes up, so a long hold with many repeats fires
     * onFastScrollListener only once.
     */
    private boolean mFast;
    /**
     * Used only when no caller handler was given; it runs mNormal on the main thread.
     */
    private final Handler mOwnHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNormal = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onNormalScrollListener();
            }
        }
    };

    public ScrollModeController(ScrollModeListener listener, Handler handler, int mode) {
        mListener = listener;
        mHandler = handler;
        mMode = mode;
    }

    public ScrollModeController(ScrollModeListener listener, int mode) {
        this(listener, null, mode);
    }

    public void onKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        boolean watched = code == KeyEvent.KEYCODE_DPAD_UP || code == KeyEvent.KEYCODE_DPAD_DOWN
                || (mMode == 0 && (code == KeyEvent.KEYCODE_DPAD_LEFT || code == KeyEvent.KEYCODE_DPAD_RIGHT));
        // Keys outside the mode are ignored entirely, so in mode 1 left/right neither start fast
        // mode nor cancel a pending normal signal.
        if (!watched || mListener == null) {
            return;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Every watched press drops a not yet delivered normal signal, so pressing again
            // within 300 ms of a release suppresses it.
            cancelNormal();
            // Repeat counts are 0 for the first down and 1 for the first repeat, so fast mode
            // begins at the third down event of a held key.
            if (!mFast && event.getRepeatCount() >= FAST_REPEAT_COUNT) {
                mFast = true;
                mListener.onFastScrollListener();
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && mFast) {
            mFast = false;
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(MSG_NORMAL_SCROLL, NORMAL_DELAY);
            } else {
                mOwnHandler.postDelayed(mNormal, NORMAL_DELAY);
            }
        }
    }

    public void handleKey(KeyEvent event) {
        onKeyEvent(event);
    }

    private void cancelNormal() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_NORMAL_SCROLL);
        }
        // Both channels are cleared, because which one was used depends on the constructor.
        mOwnHandler.removeCallbacks(mNormal);
    }

    public void release() {
        cancelNormal();
        mListener = null;
    }
}
