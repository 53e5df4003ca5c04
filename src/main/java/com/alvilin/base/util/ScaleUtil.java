/*
 * Converts sizes from the design canvas to real pixels using two ratios fixed once, when the class
 * loads. Widths, horizontal margins and text use the width ratio; heights and vertical spacing use
 * the height ratio. scaleView walks an inflated view tree and rewrites its layout params, padding
 * and text size in place, so each tree must be scaled only once.
 */
package com.alvilin.base.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales sizes written for a 1920x1080 design to this screen. A TV screen is landscape, so the
 * longer side is the width.
 */
public class ScaleUtil {
    public static final int DESIGN_WIDTH = 1920;
    public static final int DESIGN_HEIGHT = 1080;

    public static int screenWidth;
    public static int screenHeight;
    private static float sWidthRatio;
    private static float sHeightRatio;

    static {
        // Resources.getSystem gives the whole display's metrics; taking the max and min makes the
        // result the same in either orientation.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
        // E.g. a 1280x720 screen gives about 0.667 for both ratios, while 1920x1080 gives 1 and
        // leaves sizes unchanged.
        sWidthRatio = screenWidth / (float) DESIGN_WIDTH;
        sHeightRatio = screenHeight / (float) DESIGN_HEIGHT;
    }

    private static int round(float v) {
        // Rounds half away from zero: 66.67 gives 67, and -2.5 gives -3.
        return (int) (v >= 0 ? v + 0.5f : v - 0.5f);
    }

    /** A size along the width (also used for sizes in general). */
    public static int scaleWidth(int size) {
        return round(size * sWidthRatio);
    }

    public static int scaleHeight(int size) {
        return round(size * sHeightRatio);
    }

    /** Text size in pixels, scaled like widths. */
    public static float scaleTextSize(float px) {
        return px * sWidthRatio;
    }

    /** Sets the drawable's bounds to its intrinsic size scaled to the screen. */
    public static void scaleDrawable(Drawable d) {
        if (d != null) {
            d.setBounds(0, 0, scaleWidth(d.getIntrinsicWidth()), scaleHeight(d.getIntrinsicHeight()));
        }
    }

    /** Scales fixed sizes and margins of the layout params in place. */
    public static void scaleLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp == null) {
            return;
        }
        // Only positive sizes are scaled, so MATCH_PARENT, WRAP_CONTENT (both negative) and 0 are
        // kept as they are.
        if (lp.width > 0) {
            lp.width = scaleWidth(lp.width);
        }
        if (lp.height > 0) {
            lp.height = scaleHeight(lp.height);
        }
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
            m.leftMargin = scaleWidth(m.leftMargin);
            m.rightMargin = scaleWidth(m.rightMargin);
            m.topMargin = scaleHeight(m.topMargin);
            m.bottomMargin = scaleHeight(m.bottomMargin);
        }
    }

    /** Scales the view's padding and, for text, its text size. */
    public static void scaleSelf(View v) {
        v.setPadding(scaleWidth(v.getPaddingLeft()), scaleHeight(v.getPaddingTop()),
                scaleWidth(v.getPaddingRight()), scaleHeight(v.getPaddingBottom()));
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // getTextSize is already in pixels, so the new size is set in pixels too, avoiding a
            // second density conversion.
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleTextSize(t.getTextSize()));
        }
    }

    /** Scales a view tree inflated with design sizes: params, padding, text. */
    public static void scaleView(View v) {
        if (v == null) {
            return;
        }
        scaleLayoutParams(v.getLayoutParams());
        scaleSelf(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                scaleView(g.getChildAt(i));
            }
        }
    }
}
