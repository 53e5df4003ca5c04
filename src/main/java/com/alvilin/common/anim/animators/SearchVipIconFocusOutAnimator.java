/*
 * Scales both axes from 1.1 back to 1, undoing the growth.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** VIP icon shrinks back. */
public class SearchVipIconFocusOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        scale(target, 1.1f, 1f);
    }
}
