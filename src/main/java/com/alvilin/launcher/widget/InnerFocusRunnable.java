/*
 * Posted task that gives focus to the inner view's parent when that parent is a View; if the
 * parent is missing, nothing happens.
 */
package com.alvilin.launcher.widget;

import android.view.View;
import android.view.ViewParent;

class InnerFocusRunnable implements Runnable {
    final InnerView innerView;

    InnerFocusRunnable(InnerView innerView) {
        this.innerView = innerView;
    }

    @Override
    public void run() {
        ViewParent parent = this.innerView.getParent();
        if (parent instanceof View) {
            ((View)parent).requestFocus();
        }
    }
}
