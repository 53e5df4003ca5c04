/*
 * Lowers alpha from 1 to 0 but leaves the view visible afterward.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Shadow fades out. */
public class SearchShadowFocusOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 1f, 0f, false, false);
    }
}
