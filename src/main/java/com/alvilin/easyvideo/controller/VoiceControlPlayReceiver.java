/*
 * Routes one broadcast intent to the registered listener by its "command" extra. The listener is
 * set and cleared from outside; a missing listener or command drops the broadcast. Unknown
 * commands are ignored.
 */
package com.alvilin.easyvideo.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the voice app's play controls (action com.alvilin.livevideo.VOICE_PLAY_CONTROL).
 * Extra "command": "play", "pause", "episode" (extras "is_target" boolean = relative offset,
 * "position" int) or "progress" (extras "direction" int, 1 = relative, "position" int in ms).
 */
public class VoiceControlPlayReceiver extends BroadcastReceiver {
    public interface VoiceControlListener {
        void onVoicePlayOrPause(boolean play);

        void onVoiceEpisodeSwitch(boolean isTarget, int pos);

        void onVoiceChangeProgressTime(int direction, int position);
    }

    private VoiceControlListener mListener;

    public void setListener(VoiceControlListener listener) {
        mListener = listener;
    }

    public void release() {
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Read once into a local, so the null check and the call use the same listener even if
        // release() runs in between.
        VoiceControlListener l = mListener;
        String command = intent.getStringExtra("command");
        if (l == null || command == null) {
            return;
        }
        // Shared by the episode and progress commands; a missing extra gives 0.
        int position = intent.getIntExtra("position", 0);
        if ("play".equals(command) || "pause".equals(command)) {
            // "pause" maps to false and "play" to true.
            l.onVoicePlayOrPause("play".equals(command));
        } else if ("episode".equals(command)) {
            l.onVoiceEpisodeSwitch(intent.getBooleanExtra("is_target", false), position);
        } else if ("progress".equals(command)) {
            // A missing direction extra gives 0, which is not the relative value 1.
            l.onVoiceChangeProgressTime(intent.getIntExtra("direction", 0), position);
        }
    }
}
