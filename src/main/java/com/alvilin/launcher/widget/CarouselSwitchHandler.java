/*
 * Handler that turns MSG_SWITCH_IMAGE messages into a carousel image switch and ignores every
 * other message code.
 */
package com.alvilin.launcher.widget;

import android.os.Handler;
import android.os.Message;

class CarouselSwitchHandler extends Handler {
    final CarouselView carouselView;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates it.
     */
    CarouselSwitchHandler(CarouselView view) {
        this.carouselView = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == CarouselView.MSG_SWITCH_IMAGE) {
            this.carouselView.switchImage();
        }
    }
}
