/*
 * Lowers alpha from 1 to 0.6 while scaling both axes back from 1.05 to 1.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Login-expired text dims and shrinks back. */
public class QQBarLoginTimeoutFocusOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 1f, 0.6f, false, false);
        scale(target, 1.05f, 1f);
    }
}
