/*
 * Runnable that, when run, asks the record screen's data controller to schedule a delayed save,
 * and does nothing while that controller is null.
 */
package com.alvilin.easyvideo;

/**
 * Syncs the record screen's data: asks its data controller for a (delayed) save.
 */
class SyncTaskRunnable implements Runnable {
    final MyFavorActivity activity;

    SyncTaskRunnable(MyFavorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.mFavorDataController != null) {
            activity.mFavorDataController.scheduleDelayedSave();
        }
    }
}
