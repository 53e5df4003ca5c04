/*
 * Payment listener for the program info activity; only onPlay does any work, and the cancel and
 * result callbacks are empty.
 */
package com.alvilin.easyvideo;

import com.alvilin.account.PayListener;
import com.alvilin.base.util.LogUtil;

class ProgramInfoPlayerListener implements PayListener {
    final ProgramInfoActivity activity;

    ProgramInfoPlayerListener(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlay() {
        LogUtil.d("ProgramInfoActivity", "onPlay");
        // The flags are set and try-play is allowed again before message 11 is posted, so the
        // handler sees the new state when it runs.
        this.activity.mPausedByPay = true;
        this.activity.mNeedShowVipChargeView = false;
        this.activity.mVideoPlayFragment.setForbidTryPlay(false);
        this.activity.mHandler.sendEmptyMessage(11);
    }

    @Override
    public void onCancel() {}

    @Override
    public void onPayResult(boolean z) {}
}
