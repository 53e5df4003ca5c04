/*
 * Shows time, date and weekday in three TextViews, each formatted with a pattern from string
 * resources. After inflation, init finds the views and posts a first MSG_TIME_TICK to a
 * TimeDateHandler on the main looper. destroy removes everything still queued on that handler.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alvilin.base.R;
import com.alvilin.ui.widget.ScaleLayoutParamsLinearLayout;
import com.alvilin.base.util.DateTimeUtil;

import java.util.Calendar;

public class TimeDateView extends ScaleLayoutParamsLinearLayout {
    private String mDateFormat;
    private String mTimeFormat;
    private String mWeekFormat;
    private Calendar mCalendar;
    private TextView mTimeInfo;
    private TextView mDateInfo;
    private TextView mWeekInfo;
    
    /**
     * What value the handler receives for the tick; it is an instance field, not static.
     */
    private final int MSG_TIME_TICK = 1;
    
    /**
     * Bound to the main looper, so its messages run on the UI thread that owns the TextViews.
     */
    Handler mHandler = new TimeDateHandler(this, Looper.getMainLooper());
    
    public TimeDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TimeDateView(Context context) {
        super(context);
    }
    
    private void init(){
        mDateFormat = getContext().getString(R.string.date_format);
        mTimeFormat = getContext().getString(R.string.time_format);
        mWeekFormat = getContext().getString(R.string.week_format);

        mTimeInfo = (TextView)findViewById(R.id.time);
        mDateInfo = (TextView)findViewById(R.id.date);
        mWeekInfo = (TextView)findViewById(R.id.week);
        
        // 先删除再发送。 避免总是重复发送.
        // 现在这样，能保证有消息，并且不重复
        mHandler.removeMessages(MSG_TIME_TICK);
        mHandler.sendEmptyMessage(MSG_TIME_TICK);
    }
    
    /**
     * Package-visible so it can be called from outside the class. All three fields are formatted
     * from one Calendar instance, so they show the same moment. Any exception, such as a view that
     * was not found, is only printed.
     */
    final void setDateTimeInfo() {
        try {
            // The first call reads the device clock through Calendar.getInstance(). Later calls
            // use DateTimeUtil.currentTime().
            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            } else {
                mCalendar.setTimeInMillis(DateTimeUtil.currentTime());
            }
            mTimeInfo.setText(DateFormat.format(mTimeFormat, mCalendar));
            mDateInfo.setText(DateFormat.format(mDateFormat, mCalendar));
            mWeekInfo.setText(DateFormat.format(mWeekFormat, mCalendar));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void destroy() {
        // A null token removes every pending message and callback on this handler, so no further
        // tick runs after this call.
        mHandler.removeCallbacksAndMessages(null);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs here because findViewById only finds the child views once inflation is finished.
        init();
    }        
}
