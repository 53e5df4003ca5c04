/*
 * Creates the program info controller and starts its loading, using the episode index from the
 * history record that ProgramInfoHistoryRunnable may have stored on the activity.
 */
package com.alvilin.easyvideo;

import com.alvilin.base.util.LogUtil;
import com.alvilin.easyvideo.controller.ProgramInfoController;

class ProgramInfoControllerRunnable implements Runnable {
    final ProgramInfoActivity activity;

    ProgramInfoControllerRunnable(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // This guard means the controller is built only once, and only while the activity is
        // resumed; a later run, or a run while paused, does nothing.
        if (this.activity.mInfoController == null && this.activity.mResumed) {
            // When no history record is present, -1 is passed as the episode index; otherwise the
            // saved index is used.
            int episodeIndex = this.activity.mHistoryData != null ? this.activity.mHistoryData.episodeIndex : -1;
            LogUtil.processLog("asyncReadHistory");
            if (this.activity.mHistoryData != null) {
                this.activity.mInfoFragment.setFaved(this.activity.mHistoryData.isFaved());
            }
            // The controller receives the activity as its last argument, and load() is called
            // right after it is built.
            this.activity.mInfoController = new ProgramInfoController(this.activity.mProgramId, this.activity.mCategoryId, episodeIndex, this.activity);
            this.activity.mInfoController.load();
        }
    }
}
