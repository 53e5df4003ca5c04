/*
 * Second half of ProgramScrollView's scroll-down handling, run after posting: it restores the
 * grid's selection highlight and replays the original DPAD_DOWN event on the grid.
 */
package com.alvilin.easyvideo.program;

import android.view.KeyEvent;

class ScrollDownKeyTask implements Runnable {
    final ProgramScrollView scrollView;
    final KeyEvent event;

    ScrollDownKeyTask(ProgramScrollView programScrollView, KeyEvent keyEvent) {
        scrollView = programScrollView;
        event = keyEvent;
    }

    @Override // java.lang.Runnable
    public void run() {
        scrollView.mGridView.hideSelected(false);
        scrollView.mGridView.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, event);
    }
}
