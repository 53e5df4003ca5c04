/*
 * Subclasses the platform HorizontalScrollView and adds no behaviour of its own; its only
 * difference from the platform widget is its class, which other code can check by type.
 */
package com.alvilin.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The app's horizontal scroller (its focus is not recorded by pages that restore focus). */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {

    public HorizontalScrollView(Context context) {
        super(context);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
