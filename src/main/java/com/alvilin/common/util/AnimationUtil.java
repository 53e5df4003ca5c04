/*
 * Static helpers. alphaOut starts a one-shot fade from fully shown to fully hidden.
 */
package com.alvilin.common.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Short view animations of the video screens. alphaOut fades a view out as a view animation, so the
 * view's own alpha and visibility stay as they are.
 */
public class AnimationUtil {

    public static void alphaOut(View view, long duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        // fillAfter is not set, so the view shows again when the fade ends unless the listener
        // hides it.
        fade.setDuration(duration);
        fade.setAnimationListener(listener);
        view.startAnimation(fade);
    }
}
