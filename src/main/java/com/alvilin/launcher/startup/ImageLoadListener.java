/*
 * Callback of FirstLaunchHelper.loadSplashImage, called on the loading thread rather than the main
 * thread.
 */
package com.alvilin.launcher.startup;

import android.graphics.Bitmap;

/**
 * Receives the splash bitmap (may be null) and where it came from: a path or URL, "default" or
 * "error".
 */
public interface ImageLoadListener {
    void onImageLoadFinish(Bitmap bitmap, String url);
}
