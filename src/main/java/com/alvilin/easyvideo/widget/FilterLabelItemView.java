/*
 * The one checked entry is kept in a static field shared by all instances; setChecked updates it
 * and releaseResource clears it.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One entry of the category column. Only one entry is checked at a time: checking one unchecks the
 * previously checked entry.
 */
public class FilterLabelItemView extends TextView {
    private static FilterLabelItemView sChecked;
    private boolean checked;

    public FilterLabelItemView(Context context) {
        this(context, null);
    }

    public FilterLabelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        if (checked && sChecked != null && sChecked != this) {
            // Unchecking the old entry runs its own setChecked(false), which clears sChecked
            // before this entry takes it.
            sChecked.setChecked(false);
        }
        this.checked = checked;
        setActivated(checked);
        if (checked) {
            sChecked = this;
        } else if (sChecked == this) {
            sChecked = null;
        }
    }

    public boolean isChecked() {
        return checked;
    }

    /** Drops the reference to the checked entry when the screen goes away. */
    public static void releaseResource() {
        sChecked = null;
    }
}
