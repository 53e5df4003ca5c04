/*
 * Load callback for a RecommendView background. It first stores the outcome in mImageLoadSuccess
 * and then calls showLabel with mLastState. The label is therefore redrawn from its previous state
 * with the new load result, on success and on failure alike.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

import com.alvilin.common.imageloader.LoadCallback;

/** Records whether a recommend tile's background loaded and re-shows its last label state. */
class BackgroundImageListener implements LoadCallback {
    final RecommendView recommendView;

    BackgroundImageListener(RecommendView recommendView) {
        this.recommendView = recommendView;
    }

    @Override
    public void onSuccess(Drawable drawable) {
        recommendView.mImageLoadSuccess = true;
        recommendView.showLabel(recommendView.mLastState);
    }

    @Override
    public void onFailure(String message) {
        recommendView.mImageLoadSuccess = false;
        recommendView.showLabel(recommendView.mLastState);
    }
}
