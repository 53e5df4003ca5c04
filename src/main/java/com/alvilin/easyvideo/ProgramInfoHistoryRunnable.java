/*
 * Reads the saved playback record for the activity's program from the video database on whatever
 * thread runs this, and stores it in mHistoryData, where ProgramInfoControllerRunnable later reads
 * it.
 */
package com.alvilin.easyvideo;

import android.util.Log;

import com.alvilin.backend.databaseIO.livevideo.VideoDbOperator;
import com.alvilin.base.util.LogUtil;

import com.alvilin.base.util.StringFormatUtil;

class ProgramInfoHistoryRunnable implements Runnable {
    final ProgramInfoActivity activity;

    ProgramInfoHistoryRunnable(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LogUtil.processLog("asyncReadHistory");
        try {
            this.activity.mHistoryData = VideoDbOperator.queryRecord(this.activity.mProgramId);
            if (this.activity.mHistoryData != null) {
                // Only when a record exists is its state set to 256 and its update flag in the
                // database reset to normal; a missing record leaves mHistoryData null.
                this.activity.mHistoryData.state = 256;
                VideoDbOperator.changeUpdateFlagToNormal(this.activity.mProgramId);
            }
        } catch (Exception e) {
            Log.e("ProgramInfoActivity", StringFormatUtil.newBuilder("run: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }
}
