/*
 * A LinearLayout that hooks the creation of layout params from XML attributes to scale every child
 * inflated into it. Its constructors add nothing of their own.
 */
package com.alvilin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alvilin.base.util.ScaleUtil;

/**
 * A LinearLayout whose children, as inflated from XML, get their sizes and margins scaled from the
 * 1920x1080 design to the screen.
 */
public class ScaleLayoutParamsLinearLayout extends LinearLayout {

    public ScaleLayoutParamsLinearLayout(Context context) {
        super(context);
    }

    public ScaleLayoutParamsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleLayoutParamsLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Only params built from XML attributes pass through here, so children added in code with
        // their own params are not scaled by this layout. The params are scaled in place before
        // the child receives them.
        LayoutParams lp = super.generateLayoutParams(attrs);
        ScaleUtil.scaleLayoutParams(lp);
        return lp;
    }
}
