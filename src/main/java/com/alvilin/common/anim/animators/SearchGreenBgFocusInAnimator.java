/*
 * Raises alpha from 0 to 1 and makes the view visible as the fade starts.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Green focus background fades in. */
public class SearchGreenBgFocusInAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 0f, 1f, true, false);
    }
}
