package com.alvilin.easyvideo.newprogramlist;

import com.alvilin.common.api.impl.types.ProgramInfo;
import com.alvilin.common.api.impl.types.ProgramInfoList;
import com.alvilin.easyvideo.controller.ProgramController;

import java.util.List;

/**
 * Contract the program list views share with the controller. ProgramActionListener carries clicks,
 * visible-range reports and load-more requests back out.
 */
public abstract class ProgramListBase implements ProgramController.ProgramListView {
    protected ProgramActionListener listener;

    abstract public List<ProgramInfo> getPrograms(int start, int count);

    abstract public void clearPrograms();

    abstract public void appendPrograms(ProgramInfoList<ProgramInfo> programs);

    abstract public void addPrograms(List<ProgramInfo> programInfoList);

    abstract public void release();

    abstract public int getItemCount2();

    abstract public void resetScrollState();

    abstract public int getFirstVisiblePosition();
    abstract public int getLastVisiblePosition();

    public interface ProgramActionListener {
        void onItemViewClick(ProgramInfo entity, int position);

        void onRecommendViewClick(ProgramInfo entity, int position);

        void onScrollCollect(int firstVisible, int count);

        void onLoadMore(int itemCount);
    }
}
