/*
 * Subclasses implement load; release only sets the volatile mReleased flag, which
 * ProgramInfoController checks before starting and before delivering, and resume does nothing
 * unless overridden.
 */
package com.alvilin.easyvideo.controller;

/**
 * Base of the detail page's data loaders: a load may be released (its answers are dropped) and
 * resumed (a load that failed for want of the server runs again).
 */
public abstract class InfoController {
    /** The detail page's side of the info panel: buttons and actors. */
    public interface ArtistClickListener extends VideoInfoController {
    }

    protected volatile boolean mReleased;

    public abstract void load();

    public void release() {
        mReleased = true;
    }

    public void resume() {
    }
}
