/*
 * Scales both axes back from 1.05 to 1, undoing the focus-in growth.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Label shrinks back. */
public class SearchLabelFocusOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        scale(target, 1.05f, 1f);
    }
}
