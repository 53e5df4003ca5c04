/*
 * Media-ready callback that reaches the activity through the init runnable that created it, and
 * calls messageWaitProgram once the media layer is ready.
 */
package com.alvilin.easyvideo;

import com.alvilin.media.tencent.TencentMedia;

class ProgramInfoMediaListener implements TencentMedia.OnMediaReadyListener {
    final ProgramInfoMediaInitRunnable runnable;

    ProgramInfoMediaListener(ProgramInfoMediaInitRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onMediaReady() {
        this.runnable.activity.messageWaitProgram();
    }
}
