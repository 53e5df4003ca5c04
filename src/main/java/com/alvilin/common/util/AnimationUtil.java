package com.alvilin.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alvilin.common.anim.AnimUtil;
import com.alvilin.common.anim.animators.ZoomScaleInAnimator;
import com.alvilin.common.anim.animators.ZoomScaleOutAnimator;

/**
 * Short view animations of the video screens. alphaOut fades a view out as a view animation, so the
 * view's own alpha and visibility stay as they are; the zooms play AnimUtil's focus zoom animators.
 */
public class AnimationUtil {

    public static void alphaOut(View view, long duration, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(duration);
        fade.setAnimationListener(listener);
        view.startAnimation(fade);
    }

    public static void zoomIn(Context context, View view) {
        AnimUtil.with(ZoomScaleInAnimator.class).playOn(view);
    }

    public static void launcherZoomOut(Context context, View view) {
        AnimUtil.with(ZoomScaleOutAnimator.class).playOn(view);
    }
}
