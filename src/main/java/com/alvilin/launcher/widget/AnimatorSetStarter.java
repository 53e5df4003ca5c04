/*
 * Wraps an AnimatorSet in a Runnable so that starting the animation can be posted to a queue and
 * run later.
 */
package com.alvilin.launcher.widget;

import android.animation.AnimatorSet;

class AnimatorSetStarter implements Runnable {
    final AnimatorSet animatorSet;

    AnimatorSetStarter(ItemView itemView, AnimatorSet animatorSet) {
        this.animatorSet = animatorSet;
    }

    @Override
    public void run() {
        this.animatorSet.start();
    }
}
