/*
 * Scales both axes from 1 to 1.05; visibility and alpha stay unchanged.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Label grows. */
public class SearchLabelFocusInAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        scale(target, 1f, 1.05f);
    }
}
