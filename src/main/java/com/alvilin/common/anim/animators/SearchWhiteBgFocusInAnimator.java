/*
 * Lowers alpha from 1 to 0 but keeps the view visible, unlike the green background's fade-out.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** White background fades away under the green one. */
public class SearchWhiteBgFocusInAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 1f, 0f, false, false);
    }
}
