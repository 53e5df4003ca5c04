/*
 * Outlined text, drawn by running TextView's own drawing twice over the same layout: first a black
 * stroke, then the saved text color as a fill on top.
 */
package com.alvilin.tog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** Text drawn with a dark outline under the fill, readable over any picture. */
public class StrokeTextView extends TextView {
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The current color is saved before setTextColor overwrites it for the outline pass.
        int color = getCurrentTextColor();
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        // setTextColor sets the color that the following super.onDraw paints with.
        setTextColor(0xFF000000);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Restores the saved color, so the fill pass and later reads of the text color both see
        // the real color.
        setTextColor(color);
        super.onDraw(canvas);
    }
}
