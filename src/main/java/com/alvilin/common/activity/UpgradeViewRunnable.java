/*
 * Holds the upgrade details in final fields and, when run, chooses which of EntranceActivity's
 * dialog methods to call.
 */
package com.alvilin.common.activity;

/**
 * Shows the upgrade on the UI thread: the full-screen dialog for a required upgrade, the small
 * dialog otherwise.
 */
class UpgradeViewRunnable implements Runnable {
    private final EntranceActivity activity;
    private final boolean mustUpgrade;
    private final String url;
    private final String releaseNotes;
    private final boolean force;
    private final String version;

    UpgradeViewRunnable(EntranceActivity activity, boolean mustUpgrade, String url, String releaseNotes,
            boolean force, String version) {
        this.activity = activity;
        this.mustUpgrade = mustUpgrade;
        this.url = url;
        this.releaseNotes = releaseNotes;
        this.force = force;
        this.version = version;
    }

    @Override
    public void run() {
        // A finishing activity gets no dialog, since the runnable may run after the screen has
        // started closing.
        if (activity.isFinishing()) {
            return;
        }
        if (mustUpgrade) {
            activity.showFullScreenUpgradeDialog(releaseNotes, version, force, url);
        } else {
            // The small dialog needs only the notes and the URL; force and version are used only
            // by the full-screen one.
            activity.showUpgradeDialog(releaseNotes, url);
        }
    }
}
