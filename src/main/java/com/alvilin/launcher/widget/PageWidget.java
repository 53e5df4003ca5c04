/*
 * Contract for one page's widget, covering content and URL replacement, image preloading and
 * recycling, pause, resume and destroy, focus, and its backing View.
 */
package com.alvilin.launcher.widget;

import android.view.View;

import com.alvilin.launcher.config.ItemContent;

public interface PageWidget {
    void replaceUrl(String url);

    boolean replaceContent(ItemContent content);

    void recycleImage();

    void clearRequest();

    void destroy();

    void resume();

    void pause();

    void focus();

    View getView();

    void preloadImage();

    boolean hasNotice();
}
