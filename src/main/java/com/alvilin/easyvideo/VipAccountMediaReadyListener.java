/*
 * Media-ready callback that makes the VIP account activity check the user's login state.
 */
package com.alvilin.easyvideo;

import com.alvilin.media.tencent.TencentMedia;

class VipAccountMediaReadyListener implements TencentMedia.OnMediaReadyListener {
    final VipAccountActivity activity;

    VipAccountMediaReadyListener(VipAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaReady() {
        this.activity.checkUserLoginState();
    }
}
