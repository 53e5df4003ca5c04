/*
 * Animates its own vertical scroll: startScroller sets up a Scroller and invalidates, then each
 * draw pass calls computeScroll, which moves the content to the Scroller's current Y until the
 * animation ends.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Scroller;

import com.alvilin.ui.widget.ScaleLayoutParamsLinearLayout;

public class ProgramScrollLinearLayout extends ScaleLayoutParamsLinearLayout {

    public ProgramScrollLinearLayout(Context context) {
        super(context);
    }

    public ProgramScrollLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramScrollLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final String TAG = "MyLinearLayout";
    private Scroller mScroller;

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScrollOffset returns false once the animation has finished, and mScroller is null
        // before the first startScroller call; either way the scroll position is left as is.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            int toY = mScroller.getCurrY();
            Log.i(TAG, " >>>>>> to Y  >>>>>" + toY + " >>>> linearlayout停留位置 >>>> " + getScrollY());
            // scrollTo invalidates the view when the offset changes, which leads to another
            // computeScroll call and keeps the animation running.
            scrollTo(0, toY);
        } else {
            Log.i(TAG, "computeScroll >>>>>>>>>> error , return >>>>>> " + getScrollY());
            return;
        }
    }

    //开始滚动动画
    public void startScroller(int fromX, int startY, int toX, int endY) {
        // A new Scroller replaces any running one; startScroll takes distances as its third and
        // fourth arguments, so toX and endY are offsets added to the start, over 300 ms.
        mScroller = new Scroller(getContext());
        mScroller.startScroll(fromX, startY, toX, endY, 300);
        invalidate();
    }

}
