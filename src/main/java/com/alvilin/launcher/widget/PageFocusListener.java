/*
 * Animator listener that turns off PageLayout's shadow while a focus animation runs. At the end,
 * it turns the shadow back on and invalidates to redraw only if the page still has focus;
 * otherwise mDrawShadow stays false.
 */
package com.alvilin.launcher.widget;

class PageFocusListener extends android.animation.AnimatorListenerAdapter {
    final PageLayout pageLayout;

    PageFocusListener(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    @Override
    public void onAnimationStart(android.animation.Animator animator) {
        pageLayout.mDrawShadow = false;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animator) {
        if (pageLayout.hasFocus()) {
            pageLayout.mDrawShadow = true;
            pageLayout.invalidate();
        }
    }
}
