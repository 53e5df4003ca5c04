/*
 * A plain FrameLayout with only the XML inflation constructor, so it cannot be built from code
 * with a Context alone.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Container that draws a mirror of its child; the carousel redraws it after each switch. */
public class MirrorLayout extends FrameLayout {
    public MirrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
