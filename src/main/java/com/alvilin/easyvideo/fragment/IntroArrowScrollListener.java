package com.alvilin.easyvideo.fragment;

import android.view.View;
import android.view.ViewTreeObserver;

// handle the scroll event of the intro scroll view: show the arrow while it can still scroll down
class IntroArrowScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final VideoInfoFragment fragment;

    IntroArrowScrollListener(VideoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged() {
        // canScrollVertically(1) is false at the bottom, so the arrow hides at the end; INVISIBLE
        // keeps its layout space.
        fragment.mIntroArrow.setVisibility(fragment.mProgramIntroScrollView.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
    }
}
