/*
 * Draws the bitmap with centre-crop: the source rectangle is cut to the aspect ratio of the bounds
 * and then stretched to fill them.
 */
package com.alvilin.common.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * The splash picture, filling its bounds without distortion (centred, the overflow cut off).
 */
public class SplashDrawable extends BitmapDrawable {
    /**
     * The rectangle is reused across draw calls and rewritten on each one, so no object is
     * allocated while drawing.
     */
    private final Rect mSrc = new Rect();

    public SplashDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        Rect dst = getBounds();
        // Missing, recycled or zero-sized cases draw nothing; the empty check also protects the
        // divisions below from zero.
        if (bitmap == null || bitmap.isRecycled() || dst.isEmpty()) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // This compares bw/bh with width/height by cross-multiplying in long arithmetic to avoid
        // int overflow. Example: a 1920×1080 bitmap in 1000×1000 bounds is wider, so w =
        // 1080·1000/1000 = 1080 and the source spans x 420..1500 across the full height.
        if ((long) bw * dst.height() > (long) bh * dst.width()) {
            int w = (int) ((long) bh * dst.width() / dst.height());
            mSrc.set((bw - w) / 2, 0, (bw + w) / 2, bh);
        } else {
            int h = (int) ((long) bw * dst.height() / dst.width());
            mSrc.set(0, (bh - h) / 2, bw, (bh + h) / 2);
        }
        canvas.drawBitmap(bitmap, mSrc, dst, getPaint());
    }
}
