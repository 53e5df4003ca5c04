/*
 * Runs after the intro TextView is laid out and, when the text wraps past two lines, replaces it
 * with the first two lines minus a few characters plus "...".
 */
package com.alvilin.easyvideo.fragment;

import android.view.ViewTreeObserver;

import com.alvilin.base.util.LogUtil;

// cuts the intro text down to two lines ending with "..."
class IntroTextTruncator implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "VideoInfoFragment";

    final VideoInfoFragment fragment;

    IntroTextTruncator(VideoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        LogUtil.i(TAG, "get line count:" + fragment.mIntro.getLineCount());
        // Unregisters itself first so the setText below, which causes another layout pass, does
        // not truncate the text again.
        fragment.mIntro.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (fragment.mIntro.getLineCount() > 2) {
            final int line1 = fragment.mIntro.getLayout().getLineEnd(0);
            final int line2 = fragment.mIntro.getLayout().getLineEnd(1);
            final int gap = line2 - line1;
            // Drops 3 characters when the second line holds at least 20, otherwise 1, to make room
            // for the ellipsis; line ends 30 and 55 give gap 25, so the first 52 characters are
            // kept.
            final int end = gap >= 20 ? 3 : 1;
            LogUtil.i(TAG, "text line1 end=" + line1);
            LogUtil.i(TAG, "text line2 end=" + line2);
            LogUtil.i(TAG, "text gap:" + gap);
            String result = fragment.mIntro.getText().subSequence(0, line2 - end) + "...";
            LogUtil.i(TAG, "text final:" + result);
            fragment.mIntro.setText(result);
        }
    }
}
