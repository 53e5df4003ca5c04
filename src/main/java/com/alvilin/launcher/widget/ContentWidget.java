/*
 * Contract for widgets placed inside an item. It covers background and label display with optional
 * animation and autoplay, integer-coded commands, focus changes, and freeing images, requests and
 * the widget itself.
 */
package com.alvilin.launcher.widget;

import java.util.Map;

public interface ContentWidget {
    void setIndex(int widgetIndex);

    void setBackground(String imageUrl, String text, String animateBackground, boolean needLoad, boolean animate, boolean autoPlay);

    void setLabel(String label);

    void recycleBitmap();

    /**
     * params may be null, because the carousel notify path passes command 8 with a null map.
     */
    void notify(int command, Map<String, ?> params);

    void clearRequest();

    void destroy();

    void focus();

    void changeFocus(boolean autoPlay, boolean hasFocus);

    void refreshBackground(boolean animate, boolean autoPlay);

    void showLabel(int state);

    void showFlag(int flag);

    boolean hasNotice();

    Object inquiry();
}
