/*
 * Applies results to the recommend list activity. Codes 256 to 258 show loading, hide loading and
 * show a server error, and 259 sets the background from a URL string. Code 1 installs a program
 * list result, and 260 records a range from arg1 and arg2.
 */
package com.alvilin.easyvideo;

import android.os.Handler;
import android.os.Message;

import com.alvilin.easyvideo.program.model.ProgramListResult2;

class RecommendMessageHandler extends Handler {
    final RecommendListActivity activity;

    /**
     * The no-looper Handler constructor binds this handler to the looper of the thread that
     * creates it.
     */
    RecommendMessageHandler(RecommendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 256:
                activity.showLoading();
                break;
            case 257:
                activity.hideLoading();
                break;
            case 258:
                activity.showServerError();
                break;
            case 259:
                String url = (String) msg.obj;
                activity.setBackground(url);
                break;
            case 1:
                ProgramListResult2 programs = (ProgramListResult2) msg
                        .obj;
                // A null result is ignored. Otherwise the title, adapter data and background are
                // set before the activity is told data is ready for collection.
                if (programs != null) {
                    activity.mPrograms = programs;
                    activity.mTitle.setText(programs.title);
                    activity.mAdapter.setData(programs.getPrograms());
                    activity.setBackground(activity.mPrograms.backgroundUrl);
                    activity.onDataReadyForCollect();
                }
                break;
            case 260:
                // range of items already collected for page views
                activity.mLastCollectHead = msg.arg1;
                activity.mLastCollectTail = msg.arg2;
                break;
        }
    }
}
