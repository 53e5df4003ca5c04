/*
 * Handler that, on message 1, refreshes the TimeDateView's date and time and then re-queues
 * message 1 after 10000 ms. One initial send therefore starts a repeating loop, and each extra
 * pending message 1 adds another loop.
 */
package com.alvilin.launcher.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TimeDateHandler extends Handler{

    TimeDateView timeDateView;
    
    TimeDateHandler(TimeDateView timeView,Looper looper){
        super(looper);
        timeDateView = timeView;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                timeDateView.setDateTimeInfo();
                sendEmptyMessageDelayed(1, 10000);
                break;
        }
    }
}
