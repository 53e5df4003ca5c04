/*
 * Carries one remote play event into ProgramInfoActivity. When run, it seeks the player only if
 * the event's video name equals the title of the program on screen.
 */
package com.alvilin.easyvideo;

/**
 * A remote play event from the backend service (video name, position and duration in ms): when
 * it names the program on screen, the player moves to that position.
 */
class ProgramInfoRemoteEventRunnable implements Runnable {
    final ProgramInfoActivity.BackendCallback callback;
    final String videoName;
    final ProgramInfoActivity activity;
    final int position;
    final int duration;

    ProgramInfoRemoteEventRunnable(ProgramInfoActivity.BackendCallback callback, String videoName,
            ProgramInfoActivity activity, int position, int duration) {
        this.callback = callback;
        this.videoName = videoName;
        this.activity = activity;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Every check must pass: a program and a fragment exist, the names match, and 0 ≤ position
        // ≤ duration. For example, position 5000 with duration 3000 is ignored.
        if (activity.mProgram != null && videoName != null && videoName.equals(activity.mProgram.title)
                && activity.mVideoPlayFragment != null && position >= 0 && position <= duration) {
            activity.mVideoPlayFragment.seekToPosition(position);
        }
    }
}
