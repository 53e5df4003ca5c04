/*
 * Callback interface with no logic: implementers receive position and duration together and
 * episode changes as indices, and decide through onPreSwitchEpisode's return value whether a
 * switch goes ahead.
 */
package com.alvilin.easyvideo.controller;

/**
 * Playback events of the player fragment. Play states: 1 playing, 2 paused, 3 finished.
 */
public interface PlaybackListener {
    void onPlayStateChange(int newState);

    void onPositionChanged(int position, int duration);

    void onPrepared();

    void onContentReplaced();

    void onDefinitionChanged(int definition);

    void onCurrentEpisodeChange(int index);

    /** The try-play time of a paid episode is used up. */
    void onPlayNeedCharge();

    /** Returns true to block the switch to pendingIndex; prompt asks for the pay prompt. */
    boolean onPreSwitchEpisode(int pendingIndex, boolean prompt);
}
