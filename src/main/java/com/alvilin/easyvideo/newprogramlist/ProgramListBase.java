/*
 * Abstract program list that ProgramController drives as its ProgramListView. Subclasses keep the
 * list's items and visible range and report user actions through the ProgramActionListener kept in
 * listener. The abstract methods read or edit the items, give the visible positions, and reset
 * scroll-report state.
 */
package com.alvilin.easyvideo.newprogramlist;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramResult;
import com.alvilin.easyvideo.controller.ProgramController;

import java.util.List;

public abstract class ProgramListBase implements ProgramController.ProgramListView {
    protected ProgramActionListener listener;

    abstract public List<ProgramItem> getPrograms(int start, int count);

    abstract public void clearPrograms();

    abstract public void appendPrograms(ProgramResult<ProgramItem> programs);

    abstract public void addPrograms(List<ProgramItem> programInfoList);

    abstract public void release();

    abstract public int getProgramCount();

    abstract public void resetScrollState();

    abstract public int getFirstVisiblePosition();
    abstract public int getLastVisiblePosition();

    /**
     * Callbacks a subclass fires: in ProgramListPresenter2, onLoadMore gets the adapter's current
     * item count and onScrollCollect gets the first visible position and the visible count.
     */
    public interface ProgramActionListener {
        void onItemViewClick(ProgramItem entity, int position);

        void onRecommendViewClick(ProgramItem entity, int position);

        void onScrollCollect(int firstVisible, int count);

        void onLoadMore(int itemCount);
    }
}
