/*
 * Runs a carousel transition. When the animation starts, the enclosing mirror layout is redrawn
 * again and again so its reflection follows the moving content. When it ends, the top layout takes
 * the new item and becomes opaque, and the bottom layout is hidden. invalidateMirror keeps
 * reposting itself through InvalidateMirrorRunnable until animationEnded is set.
 */
package com.alvilin.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewParent;

import com.alvilin.launcher.config.AppItem;

class CarouselAnimatorListener extends AnimatorListenerAdapter {
    final CarouselView carouselView;
    final AppItem itemData;
    MirrorLayout mirrorLayout;
    /**
     * Only onAnimationEnd sets this flag, and once it is true no further redraw is scheduled.
     */
    volatile boolean animationEnded;

    CarouselAnimatorListener(CarouselView carouselView, AppItem itemData) {
        this.carouselView = carouselView;
        this.itemData = itemData;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The new item goes into the top layout before its alpha is restored, so the top layout
        // already shows the new content when it becomes opaque.
        this.carouselView.mTopLayout.init(this.itemData);
        this.carouselView.mTopLayout.setAlpha(1.0f);
        this.carouselView.mBottomLayout.setAlpha(0.0f);
        this.animationEnded = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        invalidateMirror();
    }

    // Redraws the enclosing mirror every 200 ms until the animation has ended.
    final void invalidateMirror() {
        if (mirrorLayout == null) {
            // The mirror is taken from the grandparent and cached. If the grandparent is not a
            // MirrorLayout, nothing is redrawn and the loop never starts.
            ViewParent view = this.carouselView.getParent();
            if (view != null) {
                view = view.getParent();
            }

            if (view instanceof MirrorLayout) {
                this.mirrorLayout = (MirrorLayout) view;
            } else {
                return;
            }
        }

        this.mirrorLayout.invalidate();

        if (!animationEnded) {
            this.carouselView.postDelayed(new InvalidateMirrorRunnable(this), 200L);
        }

    }
}
