/*
 * Handler that routes MSG_REQUEST_RECOMMEND_PROGRAM to PageView.requestRecommendProgram with
 * msg.arg1 as the argument; other message codes are ignored. The no-argument Handler constructor
 * binds it to the Looper of the thread that creates it.
 */
package com.alvilin.launcher.widget;

import android.os.Handler;
import android.os.Message;

class PageViewHandler extends Handler {
    final PageView pageView;

    PageViewHandler(PageView pageView) {
        this.pageView = pageView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // request recommend program
            case PageView.MSG_REQUEST_RECOMMEND_PROGRAM:
                pageView.requestRecommendProgram(msg.arg1);
                break;
        }
    }
}
