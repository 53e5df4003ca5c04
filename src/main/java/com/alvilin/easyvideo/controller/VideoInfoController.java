/*
 * Declares the two callbacks an info panel's host receives: a button click by view id and an actor
 * click.
 */
package com.alvilin.easyvideo.controller;

import java.util.ArrayList;

/**
 * What the info panel forwards to its activity: a button click (by view id) and an actor click.
 */
public interface VideoInfoController {
    void onInfoButtonClick(int viewId);

    void onArtistClick(String actorName, ArrayList<String> actorIds, int position);
}
