/*
 * A GridView subclass that adds only the inflation constructor, so it behaves the same as
 * GridView.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The program grid of the result screens.
 */
public class SlideGridView extends GridView {
    public SlideGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
