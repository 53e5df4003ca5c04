/*
 * Lowers alpha from 1 to 0, then sets the view invisible when the fade ends.
 */
package com.alvilin.common.anim.animators;

import android.view.View;

/** Green focus background fades out and is hidden. */
public class SearchGreenBgFocusOutAnimator extends BaseViewAnimator {
    @Override
    protected void prepare(View target) {
        fade(target, 1f, 0f, false, true);
    }
}
