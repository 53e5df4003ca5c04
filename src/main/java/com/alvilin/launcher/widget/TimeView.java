/*
 * A TextView that shows the current time in a DateFormat pattern, "kk:mm" by default. It is
 * redrawn through a TimeHandler on the main looper. Becoming visible queues an update message, and
 * any other visibility clears pending ones. getSleepTime maps the update mode to an interval in
 * milliseconds, and updateTime formats DateTimeUtil.currentTime().
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.alvilin.ui.widget.ScaleTextView;
import com.alvilin.base.util.DateTimeUtil;

public class TimeView extends ScaleTextView {
    public static final int MODE_UPDATE_SECOND = 0;
    public static final int MODE_UPDATE_MINUTE = 1;
    public static final int MODE_UPDATE_HOUR = 2;
    /**
     * Intervals in milliseconds: 1000, 60000 and 3600000.
     */
    private static final long TIME_SECOND = 1 * 1000;
    private static final long TIME_MINUTE = 60 * 1000;
    private static final long TIME_HOUR = 60 * 60 * 1000;
    
    private int mCurrentMode = MODE_UPDATE_SECOND;
    private String mCurrentFormat = FORMAT_SECOND;
    /**
     * In DateFormat, kk is the hour from 1 to 24 and mm is minutes, so a time of 9:05 shows as
     * 09:05.
     */
    private static final String FORMAT_SECOND = "kk:mm";
    static final int MSG_UPDATE_TIME = 0;

    Handler mHandler = new TimeHandler(this, Looper.getMainLooper());
    
    public TimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context) {
        this(context, null);
    }
    
    /**
     * Example: MODE_UPDATE_MINUTE gives 60000; any mode not listed falls back to 1000.
     */
    final long getSleepTime() {
        long sleepTime = 1000;
        switch (mCurrentMode) {
        case MODE_UPDATE_SECOND:
            sleepTime = TIME_SECOND;
            break;
        case MODE_UPDATE_MINUTE:
            sleepTime = TIME_MINUTE;
            break;
        case MODE_UPDATE_HOUR:
            sleepTime = TIME_HOUR;
            break;
        default:
            sleepTime = TIME_SECOND;
            break;
        }
        return sleepTime;
    }
    
    final void updateTime() {
        // The value is treated as epoch milliseconds by DateFormat.format.
        long sysTime = DateTimeUtil.currentTime();
        setText(DateFormat.format(mCurrentFormat, sysTime));
    }
    
    public String getDateFormat() {
        return mCurrentFormat;
    }

    public int getUpdateTimeMode() {
        return mCurrentMode;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Removing first keeps at most one update pending, and a change to anything but VISIBLE
        // stops updates. The visibility argument belongs to changedView, which may be an ancestor
        // of this view.
        mHandler.removeMessages(MSG_UPDATE_TIME);
        if (visibility == VISIBLE) {
            Message msg = mHandler.obtainMessage(MSG_UPDATE_TIME);
            mHandler.sendMessage(msg);
        }
    }
    
    public void setDateFormat(String format) {
        // Takes effect on the next updateTime call.
        mCurrentFormat = format;
    }
    
    public void setUpdateTimeMode(int mode) {
        // Not checked here; getSleepTime treats an unknown mode as one second.
        mCurrentMode = mode;
    }
}
