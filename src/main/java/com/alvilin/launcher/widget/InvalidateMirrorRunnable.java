/*
 * One delayed step of the mirror redraw loop: it calls back into the listener, which redraws and
 * posts another step while the animation is still running.
 */
package com.alvilin.launcher.widget;

class InvalidateMirrorRunnable implements Runnable {
    final CarouselAnimatorListener listener;

    InvalidateMirrorRunnable(CarouselAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.invalidateMirror();
    }
}
