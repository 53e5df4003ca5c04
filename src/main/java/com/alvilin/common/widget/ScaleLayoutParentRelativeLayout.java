/*
 * Extends ScaleLayoutParamsRelativeLayout and additionally runs ScaleUtil.scaleSelf on itself when
 * built with attributes.
 */
package com.alvilin.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.alvilin.base.util.ScaleUtil;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

/**
 * A scaled RelativeLayout that also scales its own padding (for bars inflated as a whole).
 */
public class ScaleLayoutParentRelativeLayout extends ScaleLayoutParamsRelativeLayout {

    public ScaleLayoutParentRelativeLayout(Context context) {
        // Only the inflation constructors scale the view itself, so an instance created in code
        // with just a context keeps its own values as given.
        super(context);
    }

    public ScaleLayoutParentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleUtil.scaleSelf(this);
    }

    public ScaleLayoutParentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ScaleUtil.scaleSelf(this);
    }
}
