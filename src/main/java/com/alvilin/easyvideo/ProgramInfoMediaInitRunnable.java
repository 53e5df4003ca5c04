/*
 * Starts media initialisation for the program info activity at most once, through a listener that
 * is kept on the activity.
 */
package com.alvilin.easyvideo;

import com.alvilin.media.tencent.TencentMedia;

class ProgramInfoMediaInitRunnable implements Runnable {
    final ProgramInfoActivity activity;

    ProgramInfoMediaInitRunnable(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // mMediaListener also serves as the started flag: it is assigned before asyncInitMedia, so
        // a repeated run does not start initialisation again.
        if (this.activity.mMediaListener == null) {
            this.activity.mMediaListener = new ProgramInfoMediaListener(this);
            TencentMedia.asyncInitMedia(this.activity.mMediaListener);
        }
    }
}
