/*
 * Raises alpha from 0 to 1 and makes the view visible when the fade starts.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** White background comes back. */
public class SearchWhiteBgFocusOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 0f, 1f, true, false);
    }
}
