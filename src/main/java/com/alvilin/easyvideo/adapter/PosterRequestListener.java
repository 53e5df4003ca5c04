/*
 * Subclass that adds nothing: poster loads get the same pass-through callbacks, and the adapter is
 * not stored.
 */
package com.alvilin.easyvideo.adapter;

/** Watches the poster loads of ProgramListAdapter, as ImageLoadListener does for every image adapter. */
class PosterRequestListener extends ImageLoadListener {

    PosterRequestListener(ProgramListAdapter adapter) {
        super(adapter);
    }
}
