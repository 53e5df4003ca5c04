/*
 * Media-ready callback that starts the activity's data setup by passing the activity's current
 * intent to initData.
 */
package com.alvilin.easyvideo;

import com.alvilin.media.tencent.TencentMedia;

class ProgramInfoMediaReadyListener implements TencentMedia.OnMediaReadyListener {
    final ProgramInfoActivity activity;

    ProgramInfoMediaReadyListener(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaReady() {
        this.activity.initData(this.activity.getIntent());
    }
}
