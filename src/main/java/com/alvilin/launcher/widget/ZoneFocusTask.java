/*
 * Runnable that ZoneView.focus posts with a 500 ms delay. It gives focus to the zone's parent when
 * that parent is a View and otherwise does nothing.
 */
package com.alvilin.launcher.widget;

import android.view.View;
import android.view.ViewParent;

class ZoneFocusTask implements Runnable {
    final ZoneView zoneView;

    ZoneFocusTask(ZoneView zoneView) {
        this.zoneView = zoneView;
    }

    @Override
    public void run() {
        ViewParent parent = zoneView.getParent();
        if (parent instanceof View) {
            View view = (View) parent;
            view.requestFocus();
        }
    }
}
