/*
 * Runnable that clears the corner badge on the activity's state view by passing -1, the same value
 * ProgramInfoUpdateCornerRunnable sets when no badge applies.
 */
package com.alvilin.easyvideo;

class ProgramInfoClearCornerRunnable implements Runnable {
    final ProgramInfoActivity activity;

    ProgramInfoClearCornerRunnable(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.mStateView.setCornerRes(-1);
    }
}
