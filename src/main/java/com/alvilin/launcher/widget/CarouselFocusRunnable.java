/*
 * Posted task that gives focus to the carousel's parent when that parent is a View; a detached
 * carousel has a null parent, so nothing happens.
 */
package com.alvilin.launcher.widget;

import android.view.View;
import android.view.ViewParent;

class CarouselFocusRunnable implements Runnable {
    final CarouselView carouselView;

    CarouselFocusRunnable(CarouselView carouselView) {
        this.carouselView = carouselView;
    }

    @Override
    public void run() {
        ViewParent parent = this.carouselView.getParent();
        if (parent instanceof View) {
            ((View) parent).requestFocus();
        }

    }
}
