/*
 * Posted task that sends command 8, with no parameter map, to the carousel that owns a finished
 * removal animation.
 */
package com.alvilin.launcher.widget;

class CarouselNotifyRunnable implements Runnable {
    final ItemRemoveAnimatorListener owner;

    CarouselNotifyRunnable(ItemRemoveAnimatorListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((CarouselView)this.owner.ownerView).notify(8, null);
    }
}
