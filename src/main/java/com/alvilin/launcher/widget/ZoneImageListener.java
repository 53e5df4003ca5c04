/*
 * Load callback for ZoneView's background requests. It records whether the image loaded and then
 * replays the last requested label state, since showLabel falls back to the plain label layout
 * while no load has succeeded.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

import com.alvilin.common.imageloader.LoadCallback;

class ZoneImageListener implements LoadCallback {
    final ZoneView zoneView;

    ZoneImageListener(ZoneView zoneView) {
        this.zoneView = zoneView;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        zoneView.mImageLoadSuccess = true;
        zoneView.showLabel(zoneView.mLastState);
    }

    @Override
    public void onFailure(String message) {
        zoneView.mImageLoadSuccess = false;
        zoneView.showLabel(zoneView.mLastState);
    }
}
