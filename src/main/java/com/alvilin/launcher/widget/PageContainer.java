/*
 * Contract for a container that builds, replaces, refreshes and clears pages from Tab entries and
 * sets the pages' background.
 */
package com.alvilin.launcher.widget;

import com.alvilin.launcher.config.Tab;

import java.util.List;

public interface PageContainer {
    void replacePage(Tab tab);

    void addPages(List<Tab> tabList);

    void clearPages();

    void setBackground(String background);

    void forceRefreshPage(Tab tab);
}
