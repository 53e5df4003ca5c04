/*
 * SplashWorkerImpl calls jumpToMain before finishActivity, and calls statistic with its STAT_ID
 * and the picture path.
 */
package com.alvilin.launcher.splash;

import android.widget.ImageView;

/**
 * What a SplashWorker needs from its screen: where to show the picture, the statistic of a shown
 * picture, and the jump to the home screen.
 */
public interface WorkerCallback {
    ImageView getImageView();

    void finishActivity();

    void jumpToMain();

    void statistic(String id, String url);
}
