/*
 * Handles clicks on a filter label in the program list. The clicked view's tag carries the label
 * data; it becomes the activity's current sub type and action, is reported as a tag-click
 * statistic and is passed to the controller. A newly chosen label is dispatched by its action
 * (search, total, filter, or else its own tag tasks), and the view is then marked checked.
 * Clicking the label that is already current only reopens filter or search.
 */
package com.alvilin.easyvideo;

import android.view.View;

import com.alvilin.base.util.StringUtil;
import com.alvilin.common.application.EventReporter;
import com.alvilin.easyvideo.program.model.ProgramLabelModel;
import com.alvilin.easyvideo.widget.FilterLabelItemView;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

class FilterLabelClickListener implements View.OnClickListener {
    final ProgramListActivity activity;

    FilterLabelClickListener(ProgramListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored, and the cast assumes the tag is a FilterLabelData.
        ProgramLabelModel.FilterLabelData data = (ProgramLabelModel.FilterLabelData) v.getTag();
        if (data == null)
            return;
        activity.mSubTypeAction = data.action;
        activity.mOldSubType = activity.mCurrentSubType;
        activity.mCurrentSubType = data.subType;
        activity.resetCollectPVEvent();
        // The statistic is built after mCurrentSubType is updated, so it reports the new sub type;
        // the same params are later handed to clickSearch on both branches.
        StatisticParams<String, Object> statisticParams = StatisticEventBuilder.buildTagClickParams(activity.mThisLabel,
                activity.mCurrentSubType);
        EventReporter.report(statisticParams);
        activity.statisticsTagClicked(true);
        // The controller hears about the tag's tasks on every click, whether or not the label
        // changed.
        if (activity.mController != null) {
            activity.mController.onTagSelected(data.tasks);
        }
        // The branch is chosen by equality with the current label. No current label, or a
        // different one, switches content; a repeat click only reopens filter or search.
        if (activity.mCurrentLabelListItem == null || !activity.mCurrentLabelListItem.equals(data)) {
            activity.mCurrentLabelListItem = data;
            boolean executed = false;
            if (StringUtil.isNotEmpty(data.action)) {
                // Search returns at once, so the current label is updated but the view is not
                // checked and no tag tasks run.
                if (data.action.equals("search")) {
                    activity.clickSearch(statisticParams.getParams());
                    return;
                } else if (data.action.equals("total")) {
                    // With total, label state is the inverse of recommendVisible, and the
                    // recommend scroll shows only outside touch mode. For example,
                    // recommendVisible true in touch mode gives setLabelState(false) and
                    // setScrollVisible(false).
                    if (activity.mProgramScrollView != null) {
                        activity.mProgramScrollView.setLabelState(!data.recommendVisible);
                    }
                    if (activity.mRecommendView != null) {
                        activity.mRecommendView.setScrollVisible(data.recommendVisible
                                && !activity.mIsTouchMode);
                    }
                    activity.clickTotal();
                    executed = true;
                } else if (data.action.equals("filter")) {
                    // Filter always turns label state on and hides the recommend scroll, whatever
                    // recommendVisible says.
                    if (activity.mProgramScrollView != null) {
                        activity.mProgramScrollView.setLabelState(true);
                    }
                    activity.clickFilter(true);
                    if (activity.mRecommendView != null) {
                        activity.mRecommendView.setScrollVisible(false);
                    }
                    executed = true;
                }
            }
            // Reached for an empty action or any action other than search, total and filter: the
            // view returns to default status and runs the label's own tasks.
            if (!executed) {
                if (activity.mProgramScrollView != null) {
                    activity.mProgramScrollView.setLabelState(!data.recommendVisible);
                }
                activity.changeToDefaultStatus();
                activity.executeTagTasks(data.tasks);
                if (activity.mRecommendView != null) {
                    activity.mRecommendView.setScrollVisible(data.recommendVisible
                            && !activity.mIsTouchMode);
                }
            }
            // Checking the view assumes the clicked view is a FilterLabelItemView.
            FilterLabelItemView labelItemView = (FilterLabelItemView) v;
            labelItemView.setChecked(true);
        } else {
            if ("filter".equals(data.action)) {
                // A repeat filter click passes true only when an adapter exists and is empty; with
                // a null adapter it passes false.
                if (activity.mProgramAdapter != null && activity.mProgramAdapter.isEmpty()) {
                    activity.clickFilter(true);
                } else {
                    activity.clickFilter(false);
                }
            } else if ("search".equals(data.action)) {
                activity.clickSearch(statisticParams.getParams());
            }
        }
    }
}
