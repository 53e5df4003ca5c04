/*
 * Contract for one launcher page: it takes Cell lists through setItems and refresh, is bound to a
 * TabView, has a title, follows pause, resume, reset and destroy calls, and exposes its
 * PageLayout. It also receives TabLayout events as an OnEventListener.
 */
package com.alvilin.launcher.widget;

import com.alvilin.launcher.config.Cell;

import java.util.List;

public interface IPageView extends TabLayout.OnEventListener {

    boolean setItems(List<Cell> items);

    void refresh(List<Cell> items);

    boolean isPreloadImage();

    void setTabView(TabView tabView);

    TabView getTabView();

    boolean setTitle(String title);

    String getTitle();

    void pause();

    void resume();

    void reset();

    void focus();

    PageLayout getPageView();

    void showFlag(boolean hasFlag);

    void setSelectedPageIndex(int selectedPageIndex);

    boolean hasNotice();

    void destroy();

    boolean isSelected();
}
