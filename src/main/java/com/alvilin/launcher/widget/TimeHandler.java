/*
 * Handler that keeps a TimeView ticking. Each MSG_UPDATE_TIME updates the time and then schedules
 * the next one after getSleepTime() milliseconds.
 */
package com.alvilin.launcher.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TimeHandler extends Handler{
    
    TimeView timeView;
    
    TimeHandler(TimeView timeView,Looper looper){
        super(looper);
        this.timeView = timeView;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case TimeView.MSG_UPDATE_TIME:
                timeView.updateTime();
                // The next message is obtained from and sent to timeView.mHandler rather than this
                // handler, so the loop continues only through whichever handler that field holds.
                msg = timeView.mHandler.obtainMessage(TimeView.MSG_UPDATE_TIME);
                timeView.mHandler.sendMessageDelayed(msg, timeView.getSleepTime());
                break;
        }
    }
}
