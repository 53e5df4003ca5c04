/*
 * Scales both axes from 1 to 1.1 while translationY goes from 0 to yTranslation. Set yTranslation
 * before setTarget for it to take effect.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Focused tile zooms in, moved by the Y translation. */
public class ZoomScaleInAnimator extends BaseViewAnimator {
    private int yTranslation;

    public void setYTranslation(int yTranslation) {
        this.yTranslation = yTranslation;
    }

    @Override
    protected void prepare(View target) {
        scale(target, 1f, 1.1f);
        moveY(target, 0f, yTranslation);
    }
}
