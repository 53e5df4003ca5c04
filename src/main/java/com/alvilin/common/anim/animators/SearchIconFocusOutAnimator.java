/*
 * Scales both axes back from 1.1 to 1, the reverse of the focus-in step.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Icon shrinks back. */
public class SearchIconFocusOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        scale(target, 1.1f, 1f);
    }
}
