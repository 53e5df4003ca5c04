/*
 * Runnable that holds a list and, when run, passes it to PageView.updateRecommendPrograms with
 * false as the second argument, so the update can be posted and applied later.
 */
package com.alvilin.launcher.widget;

import java.util.List;

class RecommendProgramsRunnable implements Runnable {
    final PageView pageView;
    final List items;

    RecommendProgramsRunnable(PageView pageView, List items) {
        this.pageView = pageView;
        this.items = items;
    }

    @Override
    public void run() {
        pageView.updateRecommendPrograms(items, false);
    }
}
