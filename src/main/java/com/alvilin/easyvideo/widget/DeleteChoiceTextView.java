/*
 * Both constructors only make the view focusable and clickable, so it can take remote focus and
 * clicks; it adds no other behaviour.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The "clear all choices" entry at the start of the filter popup. */
public class DeleteChoiceTextView extends TextView {
    public DeleteChoiceTextView(Context context) {
        this(context, null);
    }

    public DeleteChoiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }
}
