/*
 * The splash timer's life: init before start, cancel and restart while shown, destory at the end.
 */
package com.alvilin.launcher.splash;

/**
 * Shows the splash picture for a while, then jumps to the home screen.
 */
public interface SplashWorker {
    void init(boolean firstTimeInApp);

    void start();

    void restart();

    void cancel();

    void destory();
}
