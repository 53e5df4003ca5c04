/*
 * Runs a program grid on a VerticalGridView through a ReplaceProgramAdapter and a
 * TvGridLayoutManager set up in the constructor. Item clicks and focus, scroll-state and
 * scroll-speed events from the adapter come back here. These are turned into listener calls: item
 * or recommend clicks, load-more requests near the list end, and visible-range reports sent only
 * when the range changes. List edits go straight to the adapter's items.
 * ProgramGridSpacingDecoration spaces rows by adapter position, depending on whether the adapter
 * reports its header as loaded.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.graphics.Rect;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.alvilin.base.util.LogUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramResult;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.controller.ProgramController;
import com.alvilin.easyvideo.widget.tvrecyclerview.BaseTvAdapter;
import com.alvilin.easyvideo.widget.tvrecyclerview.TvGridLayoutManager;
import com.alvilin.easyvideo.widget.tvrecyclerview.TvListAdapter;

import com.alvilin.base.util.ScaleUtil;

import java.util.ArrayList;
import java.util.List;

//该类用于控制和节目列表相关的内容
public class ProgramListPresenter2 extends ProgramListBase implements
        TvListAdapter.OnItemActionListener,
        BaseTvAdapter.TvGridScrollListener, ProgramController.ProgramListView {
    private ReplaceProgramAdapter adapter;
    private VerticalGridView gridView;
    private List<ProgramItem> programs = new ArrayList();
    /**
     * Last range sent through onScrollCollect; -1 means nothing was sent, so the next onScroll
     * reports again.
     */
    private int firstReported = -1;
    private int countReported = -1;
    private TvGridLayoutManager layoutManager;
    /**
     * Recomputed on each onScroll call; visibleCount counts both ends, e.g. 20..26 gives 7.
     */
    private int firstVisible = -1, lastVisible = -1, visibleCount = -1;
    private int topGap;
    private int sectionGap;
    private int footerGap;

    public ProgramListPresenter2(Context context, VerticalGridView gridView) {
        this.gridView = gridView;

        // Row gap scaled from the dimension resource and handed to the decoration as its normal
        // spacing.
        int gap = ScaleUtil.scaleHeight((int) context.getResources().getDimension(R.dimen.voice_grid_vertical_spacing));
        ScaleUtil.scaleWidth((int) context.getResources().getDimension(R.dimen.voice_grid_horizontal_spacing));

        // Fixed gaps, scaled by height, that the decoration uses around the header rows and the
        // first row.
        topGap = ScaleUtil.scaleHeight(13);
        sectionGap = ScaleUtil.scaleHeight(22);
        footerGap = ScaleUtil.scaleHeight(19);

        ProgramGridSpacingDecoration decoration = new ProgramGridSpacingDecoration(5, gap, false);
        gridView.addItemDecoration(decoration);
        gridView.setFocusable(false);
        gridView.setItemViewCacheSize(0);
        layoutManager = new TvGridLayoutManager(context, 15);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        gridView.setLayoutManager(layoutManager);
        adapter = new ReplaceProgramAdapter(context, layoutManager, programs);
        adapter.setScrollListener(this);

        gridView.setAdapter(adapter);
        gridView.setOnScrollListener(adapter.createScrollListener(6));
        // Item clicks and focus events from the adapter come to onItemClick and onItemFocus.
        adapter.itemListener = this;
    }

    @Override
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void resetScrollState() {
        firstReported = -1;
        countReported = -1;
    }

    @Override
    public void onFastScrollListener() {
        if (adapter != null) {
            adapter.setDisplayMode(1);
        }
    }

    /**
     * Items of type 1 go to onRecommendViewClick, all others to onItemViewClick; a null entity or
     * listener does nothing.
     */
    @Override
    public void onItemClick(View v, int position) {
        Log.i("ProgramContent", "-------------clicked---------------");
        ProgramItem entity = adapter.getItems().get(position);
        if (entity != null && listener != null) {
            if (adapter.getItemViewType(position) == 1) {
                listener.onRecommendViewClick(entity, position);
            } else {
                listener.onItemViewClick(entity, position);
            }
        }
    }

    @Override
    public void onItemFocus(View v, int position) {
        Log.i("ProgramContent", "position-->" + position +
                "--total--" + adapter.getItemCount() +
                "--listener--" + (listener != null));
        // 接近列表末尾时进行load more处理
        if (position > adapter.getItemCount() - 20) {
            // Fires once the focus is within the last 20 positions: 100 items and focus at 81
            // calls onLoadMore(100). Each further focus there calls it again with the same count
            // until the list grows.
            if (listener != null) {
                listener.onLoadMore(adapter.getItemCount());
            }
        }
    }

    /**
     * Ends the fast-scroll display mode that onFastScrollListener set, and loads images for the
     * views now on screen.
     */
    @Override
    public void onNormalScrollListener() {
        if (adapter != null) {
            // 停止滑动时 切换图片模式
            adapter.setDisplayMode(2);
            adapter.loadVisibleImages(gridView);
        }
    }

    /**
     * Asks for more when the list rests with its last visible position at or past count - 21: 100
     * items and last visible 79 qualify.
     */
    @Override
    public void onScroll(RecyclerView recyclerView, int newState) {
        //滑动停止且接近末尾时加载更多数据
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && layoutManager.findLastVisibleItemPosition() >= (adapter.getItemCount() - 21)) {
            if (null != listener) {
                listener.onLoadMore(adapter.getItemCount());
            }
        }
        // Runs on every scroll-state change, not only on idle.
        firstVisible = layoutManager.findFirstVisibleItemPosition();
        lastVisible = layoutManager.findLastVisibleItemPosition();
        visibleCount = lastVisible - firstVisible + 1;
        // Reports only a change of first position or count, so repeated states with the same range
        // send nothing.
        if (firstReported != firstVisible || countReported != visibleCount) {
            firstReported = firstVisible;
            countReported = visibleCount;
            LogUtil.t("ProgramContent", "send pre collectPVEvent for scroll:" + firstVisible + "," + lastVisible + "," + visibleCount);
            if (null != listener) {
                listener.onScrollCollect(firstVisible, visibleCount);
            }
        }
    }

    @Override
    public void clearPrograms() {
        adapter.clearPrograms();
    }

    @Override
    public void release() {
        listener = null;
        firstReported = -1;
        countReported = -1;
    }

    @Override
    public int getProgramCount() {
        // The programs only: the recommend headers the list holds in front are no programs of the
        // total the server counts.
        int count = 0;
        for (ProgramItem item : adapter.getItems()) {
            if (item.itemType == 0) {
                count++;
            }
        }
        return count;
    }

    @Override
    public List<ProgramItem> getPrograms(int start, int count) {
        return adapter.getPrograms(start, count);
    }

    @Override
    public void addPrograms(List<ProgramItem> programInfoList) {
        adapter.prependPrograms(programInfoList);
    }

    /**
     * Adds the results at the end of the adapter's items, creating the list if it is null, then
     * redraws the whole list; addPrograms instead puts its items in front.
     */
    @Override
    public void appendPrograms(ProgramResult<ProgramItem> programs) {
        if (adapter.items == null) {
            adapter.items = new ArrayList();
        }
        adapter.items.addAll(programs);
        adapter.notifyDataSetChanged();
    }

    public class ProgramGridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;       // 行之间的间隙

        public ProgramGridSpacingDecoration(int spanCount, int spacing, boolean notLeftOrTop) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // With the header loaded, positions 0 to 2 get no offset, 3 to 7 get topGap above and
            // sectionGap below, and the rest get spacing above. Without it, 0 to 4 get footerGap
            // below and the rest spacing above. The adapter must be a ReplaceProgramAdapter, as it
            // is cast to one.
            if (((ReplaceProgramAdapter) parent.getAdapter()).isHeaderLoaded()) {
                if (position == 0 || position == 1 || position == 2) {
                    //推荐头部不加间隙
                } else if (position == 3 || position == 4 || position == 5 || position == 6 || position == 7) {
                    outRect.top = topGap;//补上一个section的间隙
                    outRect.bottom = sectionGap;//新section title间隙
                } else {
                    outRect.top = spacing;//正常间隙
                }
            } else {
                if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {
                    //添加第一排的底部间距
                    outRect.bottom = footerGap;
                } else {
                    outRect.top = spacing;//正常间隙
                }
            }
        }
    }
}
