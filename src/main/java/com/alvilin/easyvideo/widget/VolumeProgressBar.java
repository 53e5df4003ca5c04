/*
 * Draws a translucent full-size background, then a filled rectangle whose length is the progress
 * share of the width or height. Both setters call invalidate, so the next draw shows the new
 * value.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain progress bar (0..100): the played part filled, horizontal (left to right) or vertical
 * (bottom to top).
 */
public class VolumeProgressBar extends View {
    private final Paint mBackPaint = new Paint();
    private final Paint mPaint = new Paint();
    private boolean mHorizontal = true;
    private int mProgress;

    public VolumeProgressBar(Context context) {
        this(context, null);
    }

    public VolumeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackPaint.setColor(0x66000000);
        mPaint.setColor(0xff3a8ee6);
    }

    public void setOrientation(boolean horizontal) {
        mHorizontal = horizontal;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100 so the fill never goes past the view: 150 becomes 100 and -5 becomes
        // 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mBackPaint);
        if (mHorizontal) {
            canvas.drawRect(0, 0, w * mProgress / 100f, h, mPaint);
        } else {
            // The vertical fill grows from the bottom: with h = 200 and progress 25, the top edge
            // of the fill is at 150.
            canvas.drawRect(0, h - h * mProgress / 100f, w, h, mPaint);
        }
    }
}
