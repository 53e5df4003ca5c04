/*
 * A Button scaled by ScaleUtil.scaleSelf right after each constructor's super call, so buttons
 * inflated from XML and buttons made in code are scaled alike.
 */
package com.alvilin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.alvilin.base.util.ScaleUtil;

/**
 * A Button whose text size and padding are scaled from the 1920x1080 design to the screen.
 */
public class ScaleButton extends Button {

    public ScaleButton(Context context) {
        super(context);
        // Runs after super, so attributes from XML are already applied when they are scaled.
        ScaleUtil.scaleSelf(this);
    }

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleUtil.scaleSelf(this);
    }

    public ScaleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScaleUtil.scaleSelf(this);
    }
}
