/*
 * Contract with no logic apart from its defaults, which a view that keeps no such state need not
 * override.
 */
package com.alvilin.easyvideo.controller;

/**
 * The list screen's view contract: the program list views report what they show and take part in
 * the fast-scroll mode.
 */
public interface ProgramController {
    interface ProgramListView extends ScrollModeController.ScrollModeListener {
        int getFirstVisiblePosition();

        int getLastVisiblePosition();

        void release();

        default int getItemCount() {
            // Counts the visible rows, not the adapter's size; for example, with first 3 and last
            // 7 it returns 5.
            return getLastVisiblePosition() - getFirstVisiblePosition() + 1;
        }

        default void clearActionListener() {
        }

        default void clearData() {
        }

        /** Programs shown apart from the list (recommendations); views without such a row ignore them. */
        default void setRecommends(java.util.List<com.alvilin.common.api.impl.types.ProgramItem> programs) {
        }
    }
}
