/*
 * Lowers alpha from full to 0.75; the view stays visible throughout.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Account bar layer dims. */
public class QQBarFocusOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 1f, 0.75f, false, false);
    }
}
