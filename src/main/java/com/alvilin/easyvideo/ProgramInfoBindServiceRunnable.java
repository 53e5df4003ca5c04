/*
 * Runnable that, when run, makes the given ProgramInfoActivity bind its backend service.
 */
package com.alvilin.easyvideo;

class ProgramInfoBindServiceRunnable implements Runnable {
    final ProgramInfoActivity activity;

    ProgramInfoBindServiceRunnable(ProgramInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.bindBackendService();
    }
}
