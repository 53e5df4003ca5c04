/*
 * ViewPager whose touch paging is switched by one flag that both touch entry points check.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (setScanScroll(false)): pages then change only
 * through setCurrentItem.
 */
public class MetroViewPager extends ViewPager {
    /**
     * The default is true, so the pager acts like a normal ViewPager until it is switched off.
     */
    private boolean mScanScroll = true;

    public MetroViewPager(Context context) {
        super(context);
    }

    public MetroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, nothing is intercepted from the children and no touch is consumed, so
        // swipes never change the page, while setCurrentItem still does.
        return mScanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScanScroll && super.onTouchEvent(ev);
    }
}
