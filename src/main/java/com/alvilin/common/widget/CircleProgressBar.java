/*
 * Draws a faint full ring, then a white arc over it whose sweep is the clamped progress out of
 * 100, starting at the top.
 */
package com.alvilin.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0..max). */
public class CircleProgressBar extends View {
    /**
     * The maximum is fixed at 100; getMaxProgress only reports it.
     */
    private static final int MAX_PROGRESS = 100;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    public void setProgress(int progress) {
        // Clamps to 0..100, so -5 becomes 0 and 150 becomes 100; invalidate then triggers a
        // redraw.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring width is a twelfth of the shorter side, at least 2 px. A 120 px view gives 10,
        // and an 18 px view gives 2.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 12f);
        // Insets the oval by half the stroke so the ring stays inside the view bounds.
        mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0x66FFFFFF);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // A start angle of -90 begins at twelve o'clock; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX_PROGRESS, false, mPaint);
    }
}
