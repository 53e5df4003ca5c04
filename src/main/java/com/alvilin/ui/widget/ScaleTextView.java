/*
 * A TextView scaled by ScaleUtil.scaleSelf right after each constructor's super call, so text
 * views inflated from XML and text views made in code are scaled alike.
 */
package com.alvilin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvilin.base.util.ScaleUtil;

/**
 * A TextView whose text size and padding are scaled from the 1920x1080 design to the screen.
 */
public class ScaleTextView extends TextView {

    public ScaleTextView(Context context) {
        super(context);
        // Runs after super, so attributes from XML are already applied when they are scaled.
        ScaleUtil.scaleSelf(this);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleUtil.scaleSelf(this);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScaleUtil.scaleSelf(this);
    }
}
