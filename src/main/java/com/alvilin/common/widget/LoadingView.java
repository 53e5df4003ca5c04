/*
 * Builds a vertical, centred layout in code with two children, a spinner and a text view.
 * showLoading and setInfoText each pick which child is visible, and both make the whole view
 * visible. hideLoading only hides the outer view, so the children keep their last state until the
 * next show call sets them again.
 */
package com.alvilin.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading indicator: a spinner while loading, or an info text (for example an error) instead.
 */
public class LoadingView extends LinearLayout {
    private ProgressBar mProgress;
    private TextView mInfo;

    public LoadingView(Context context) {
        super(context);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        mInfo = new TextView(context);
        mInfo.setGravity(Gravity.CENTER);
        // The text starts hidden, so a freshly built view shows only the spinner.
        mInfo.setVisibility(GONE);
        addView(mProgress);
        addView(mInfo);
    }

    public void showLoading() {
        // The text is hidden again because a previous setInfoText call would otherwise leave it
        // showing under the spinner.
        mInfo.setVisibility(GONE);
        mProgress.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hideLoading() {
        // The children are left as they are; whichever show method runs next decides which one
        // becomes visible.
        setVisibility(GONE);
    }

    public void setInfoText(int resId) {
        setInfoText(getContext().getString(resId));
    }

    /** Shows the text in place of the spinner. */
    public void setInfoText(String text) {
        mProgress.setVisibility(GONE);
        mInfo.setText(text);
        mInfo.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }
}
