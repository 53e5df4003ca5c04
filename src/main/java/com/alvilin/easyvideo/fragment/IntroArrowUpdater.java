package com.alvilin.easyvideo.fragment;

import android.view.View;

// updates the arrow visibility once the intro scroll view has been laid out
class IntroArrowUpdater implements Runnable {
    final VideoInfoFragment fragment;

    IntroArrowUpdater(VideoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Same check as the scroll listener, giving the arrow its state before any scroll happens.
        fragment.mIntroArrow.setVisibility(fragment.mProgramIntroScrollView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
    }
}
