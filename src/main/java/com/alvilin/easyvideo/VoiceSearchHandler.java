/*
 * Handler on the main looper that routes voice search messages for the activity: code 100 starts a
 * background parse, 0 shows search results and 1 shows recommendations.
 */
package com.alvilin.easyvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvilin.easyvideo.program.model.ProgramListResult;

class VoiceSearchHandler extends Handler {
    final VoiceSearchResultActivity activity;

    VoiceSearchHandler(VoiceSearchResultActivity voiceSearchResultActivity, Looper looper) {
        super(looper);
        this.activity = voiceSearchResultActivity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            int what = message.what;
            // For codes 0 and 1, a payload that is not a ProgramListResult goes to
            // updateSearchResult(null), which shows the error view. This holds for code 1 as well.
            // Any other code is ignored.
            if (what != 0) {
                if (what != 1) {
                    if (what == 100) {
                        // Parsing runs on a new thread each time, and that thread posts code 0 or
                        // 1 back to this handler when it finishes.
                        new VoiceSearchParseThread(this).start();
                    }
                } else if (message.obj instanceof ProgramListResult) {
                    this.activity.setRecommendData(((ProgramListResult) message.obj).programs);
                } else {
                    this.activity.updateSearchResult(null);
                }
            } else if (message.obj instanceof ProgramListResult) {
                this.activity.updateSearchResult(((ProgramListResult) message.obj).programs);
            } else {
                this.activity.updateSearchResult(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
