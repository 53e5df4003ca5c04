/*
 * Moves focus to the RecommendView's parent. A parent that is missing, as when the tile is
 * detached, or that is not a View is skipped.
 */
package com.alvilin.launcher.widget;

import android.view.View;
import android.view.ViewParent;

/** Gives focus to the recommend tile's parent (the tile layout). */
class FocusRefreshRunnable implements Runnable {
    final RecommendView recommendView;

    FocusRefreshRunnable(RecommendView recommendView) {
        this.recommendView = recommendView;
    }

    @Override
    public void run() {
        ViewParent parent = recommendView.getParent();
        if (parent instanceof View) {
            ((View) parent).requestFocus();
        }
    }
}
