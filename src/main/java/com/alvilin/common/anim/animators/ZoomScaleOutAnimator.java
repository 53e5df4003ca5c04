/*
 * Scales both axes from 1.1 back to 1 while translationY returns from yTranslation to 0, undoing
 * the zoom-in.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Tile zooms back out. */
public class ZoomScaleOutAnimator extends BaseViewAnimator {
    private int yTranslation;

    public void setYTranslation(int yTranslation) {
        this.yTranslation = yTranslation;
    }

    @Override
    protected void prepare(View target) {
        scale(target, 1.1f, 1f);
        moveY(target, yTranslation, 0f);
    }
}
