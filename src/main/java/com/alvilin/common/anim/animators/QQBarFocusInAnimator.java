/*
 * Raises the target's alpha from 0.75 to full and leaves its visibility unchanged.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Account bar layer brightens. */
public class QQBarFocusInAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 0.75f, 1f, false, false);
    }
}
