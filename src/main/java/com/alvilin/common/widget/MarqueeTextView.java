/*
 * Forces a single-line, endlessly repeating marquee and swaps the text colour when the selected
 * state changes. The colour swap only happens after setHighColor has been called. The normal
 * colour is captured again each time the view becomes selected, so a colour set while it was
 * unselected is the one restored afterwards.
 */
package com.alvilin.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A one-line text that scrolls (marquee) while selected, drawn in its highlight colour then.
 */
public class MarqueeTextView extends TextView {
    private int mNormalColor;
    private int mHighColor;
    private boolean mHasHighColor;

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee loop forever.
        setMarqueeRepeatLimit(-1);
        // This is the first guess at the normal colour; setSelected overwrites it when the view
        // becomes selected.
        mNormalColor = getCurrentTextColor();
    }

    /** The text colour while selected. */
    public void setHighColor(int color) {
        mHighColor = color;
        mHasHighColor = true;
        if (isSelected()) {
            // When the view is already selected, the new colour is applied at once, because
            // setSelected only recolours on a change of state.
            setTextColor(color);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        boolean was = isSelected();
        // Selecting a view that is already selected, or deselecting one that is not, leaves the
        // colour untouched.
        if (mHasHighColor && selected != was) {
            if (selected) {
                mNormalColor = getCurrentTextColor();
            }
            setTextColor(selected ? mHighColor : mNormalColor);
        }
        super.setSelected(selected);
    }
}
