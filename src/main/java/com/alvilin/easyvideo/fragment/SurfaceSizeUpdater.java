/*
 * Applies the fragment's mWidth, mHeight and full-screen flag to its video layout's surface,
 * reading the fields at run time so the latest values are used.
 */
package com.alvilin.easyvideo.fragment;

import android.util.Log;

class SurfaceSizeUpdater implements Runnable {
    private static final String TAG = "VideoPlayFragment";

    final VideoPlayFragment fragment;

    SurfaceSizeUpdater(VideoPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Log.d(TAG, "set video layout when prepared:" + fragment.mWidth + " x " + fragment.mHeight);
        fragment.mVideoLayout.setSurfaceSize(fragment.mWidth, fragment.mHeight, fragment.mIsFullScreenModel);
    }
}
