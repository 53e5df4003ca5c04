/*
 * Raises alpha from 0 to 1 without touching visibility, so the view must already be visible.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Shadow fades in. */
public class SearchShadowFocusInAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 0f, 1f, false, false);
    }
}
