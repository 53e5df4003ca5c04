/*
 * When a removal animation ends, this listener detaches the removed view from the item layout and
 * frees its bitmaps if it is a content widget. If the owner view is a carousel, it schedules a
 * notification to that carousel.
 */
package com.alvilin.launcher.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ItemRemoveAnimatorListener extends AnimatorListenerAdapter {
    final ItemView itemView;
    final View removedView;
    final View ownerView;
    ItemRemoveAnimatorListener(ItemView itemView, View removedView, View ownerView) {
        this.itemView = itemView;
        this.removedView = removedView;
        this.ownerView = ownerView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The view is removed only at animation end, so it stays visible for the whole animation.
        itemView.mItemLayout.removeView(this.removedView);
        View view = this.removedView;
        if (view instanceof ContentWidget) {
            ((ContentWidget) view).recycleBitmap();
        }

        // A newly shown carousel is notified after a 5 second delay.
        if (this.ownerView instanceof CarouselView) {
            // The cast inside CarouselNotifyRunnable relies on this instanceof check.
            itemView.mUIHandler.postDelayed(new CarouselNotifyRunnable(this), 5000L);
        }
    }
}
