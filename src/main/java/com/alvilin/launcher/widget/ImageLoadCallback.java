/*
 * Records whether the inner view's image loaded, then redraws its label for the last stored state.
 * The flag is set before showLabel in both paths, so the label logic always sees the new result.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

import com.alvilin.common.imageloader.LoadCallback;

class ImageLoadCallback implements LoadCallback {
    final InnerView innerView;

    ImageLoadCallback(InnerView innerView) {
        this.innerView = innerView;
    }

    @Override
    public void onFailure(String message)  {
        this.innerView.mImageLoadSuccess = false;
        this.innerView.showLabel(this.innerView.mLastState);
    }

    @Override
    public void onSuccess(Drawable drawable)  {
        this.innerView.mImageLoadSuccess = true;
        this.innerView.showLabel(this.innerView.mLastState);
    }
}
