/*
 * When run, shows the seek_to_header string as a notice on the play fragment's main view and logs
 * it.
 */
package com.alvilin.easyvideo.fragment;

import com.alvilin.base.util.LogUtil;

class SeekNoticeRunnable implements Runnable {
    private static final String TAG = "VideoPlayFragment";

    final VideoPlayFragment fragment;

    SeekNoticeRunnable(VideoPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mMainView.showNotice(com.alvilin.easyvideo.R.string.seek_to_header);
        LogUtil.d(TAG, "on seek to header.....");
    }
}
