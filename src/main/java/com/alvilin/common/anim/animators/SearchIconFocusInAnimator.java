/*
 * Scales both axes from 1 to 1.1 at once and leaves alpha alone.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Icon grows. */
public class SearchIconFocusInAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        scale(target, 1f, 1.1f);
    }
}
