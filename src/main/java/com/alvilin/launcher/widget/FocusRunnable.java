/*
 * Gives focus to the AppView's parent and does nothing when that parent is missing or is not a
 * View.
 */
package com.alvilin.launcher.widget;

import android.view.View;
import android.view.ViewParent;

/** Gives focus to the app tile's parent (the tile layout). */
class FocusRunnable implements Runnable {
    final AppView appView;

    FocusRunnable(AppView appView) {
        this.appView = appView;
    }

    @Override
    public void run() {
        ViewParent parent = appView.getParent();
        if (parent instanceof View) {
            ((View) parent).requestFocus();
        }
    }
}
