package com.alvilin.launcher.widget;

class PageFocusListener extends a.c.a.b_2 {
    final PageLayout pageLayout;

    PageFocusListener(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
    }

    /**
     * Turns shadow drawing off.
     */
    @Override
    public void c(a.c.a.a_2 animator) {
        pageLayout.mDrawShadow = false;
    }

    @Override
    public void d(a.c.a.a_2 animator) {
        // Turns the shadow back on only if the page still has focus, and redraws.
        if (pageLayout.hasFocus()) {
            pageLayout.mDrawShadow = true;
            pageLayout.invalidate();
        }
    }
}
