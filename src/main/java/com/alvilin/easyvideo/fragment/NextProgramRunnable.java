package com.alvilin.easyvideo.fragment;

// plays the next program after the seek operation
class NextProgramRunnable implements Runnable {
    final VideoPlayFragment fragment;

    NextProgramRunnable(VideoPlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Advances through fragment.next with fixed flags each time.
        fragment.next(false, true, false);
    }
}
