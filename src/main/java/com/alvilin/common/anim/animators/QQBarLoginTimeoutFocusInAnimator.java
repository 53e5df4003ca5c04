/*
 * Raises alpha from 0.6 to 1 while scaling both axes from 1 to 1.05 at once.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Login-expired text brightens and grows. */
public class QQBarLoginTimeoutFocusInAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 0.6f, 1f, false, false);
        scale(target, 1f, 1.05f);
    }
}
