/*
 * Callbacks only; ProgramInfoController calls the two load methods on the main thread, passing a
 * ProgramItem or a list of entries as data.
 */
package com.alvilin.easyvideo.controller;

/**
 * Data events of the detail page: loaded program (type 1) / recommendations (type 2), load
 * errors (type 1, 2, or 404 for a missing program), and the player's record changes.
 */
public interface PlayerEventListener {
    void onDataLoadSuccess(int type, Object data);

    void onDataLoadError(int type);

    void onFavChanged(boolean isFaved);

    void onPlayedEpisodesChange();
}
