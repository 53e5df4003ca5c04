/*
 * Wraps ImageView so that drawing is skipped while the shown bitmap is recycled or no drawable is
 * set. The same check is public so other code can tell when the image needs loading again.
 * Drawables that are not BitmapDrawable are always drawn.
 */
package com.alvilin.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that skips drawing once its bitmap has been recycled (instead of crashing).
 */
public class RecycleSafeImageView extends ImageView {

    public RecycleSafeImageView(Context context) {
        super(context);
    }

    public RecycleSafeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleSafeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** True when the shown bitmap has been recycled or no image is shown yet (a load is due). */
    public boolean isRecyclerState() {
        Drawable d = getDrawable();
        // With no drawable there is nothing to draw, so reporting true here also makes onDraw skip
        // the call.
        if (d == null) {
            return true;
        }
        if (d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            // A BitmapDrawable with a null bitmap counts as not recycled and is still passed to
            // the normal draw.
            return bitmap != null && bitmap.isRecycled();
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isRecyclerState()) {
            super.onDraw(canvas);
        }
    }
}
