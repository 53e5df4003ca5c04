/*
 * Manages the program page's two grids, a three-column recommend row above a five-column program
 * grid, inside a scrollable layout. Both presenters report clicks to onItemClicked, which passes
 * them to the inherited listener as recommend or program clicks. Selection changes in the program
 * grid request more data near the end, and slide the layout by scrollOffset when focus crosses
 * between the first two rows while recommends are shown. Fast and normal scroll callbacks switch
 * image loading off and on.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.OnChildSelectedListener;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramResult;
import com.alvilin.easyvideo.widget.tvrecyclerview.BaseTvAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProgramListController extends ProgramListBase implements BaseTvAdapter.TvGridScrollListener, OnChildSelectedListener, onItemClickedListener {
    VerticalGridView programGrid;
    /**
     * Whether the layout is shifted by scrollOffset; each scroll toggles it, and clearData scrolls
     * back when it is set.
     */
    private boolean scrolledDown;//初始状态为false
    private ProgramScrollLinearLayout scrollLayout;
    private VerticalGridView recommendGrid;
    private int previousPosition;//上一个选中的position
    private int currentPosition;//当前选中的position
    /**
     * Scaled from a 720-high design: 320/720 of the screen height, so 480 on a 1080-high screen.
     */
    private int scrollOffset = Math.round(com.alvilin.base.util.ScaleUtil.screenHeight*320/720f);
    private ArrayObjectAdapter recommendAdapter;
    private ProgramListPresenter programPresenter;
    private ArrayObjectAdapter programAdapter;
    /**
     * Set by setRecommends and cleared by clearData; while it is false, row changes never scroll,
     * and the next non-empty recommend list is accepted.
     */
    private boolean hasData;//是否有推荐数据


    public ProgramListController(Context context, ProgramScrollLinearLayout scrollLayout, VerticalGridView programGrid, VerticalGridView recommendGrid) {
        this.scrollLayout = scrollLayout;
        this.recommendGrid = recommendGrid;
        recommendGrid.setNumColumns(3);
        RecommendPresenter recommendPresenter = new RecommendPresenter();
        recommendPresenter.setOnItemViewClickedListener(this);
        recommendAdapter = new ArrayObjectAdapter(recommendPresenter);
        recommendGrid.setAdapter(new ItemBridgeAdapter(recommendAdapter,null));

        this.programGrid = programGrid;
        // With no extra view cache, off-screen cards are rebound through the presenter when they
        // come back.
        this.programGrid.setItemViewCacheSize(0);
        this.programGrid.setNumColumns(5);
        this.programGrid.setItemAnimator(null);
        this.programGrid.setFocusSearchListener(new ProgramFocusSearchListener2(this));
        programPresenter = new ProgramListPresenter(context);
        programPresenter.setOnItemViewClickedListener(this);
        programAdapter = new ArrayObjectAdapter(programPresenter);
        programGrid.setOnChildSelectedListener(this);
        this.programGrid.setAdapter(new ItemBridgeAdapter(programAdapter,null));
    }

    @Override
    public int getItemCount() {
        return programAdapter.size();
    }

    @Override
    public int getFirstVisiblePosition() {
        return programGrid.getFirstVisablePosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return programGrid.getLastVisablePosition();
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int type) {

    }

    @Override
    public void clearActionListener() {
        listener = null;
    }

    @Override
    public void release() {

    }

    @Override
    public void onChildSelected(ViewGroup parent, View view, int position, long id) {
        //加载更多
        if(position>getItemCount()-30){
            if (listener!=null){
                listener.onLoadMore(getItemCount());
            }
        }

        previousPosition = currentPosition;
        currentPosition = position;

        // Rows are five wide, so positions 0 to 4 are the first row and 5 to 9 the second; only a
        // move between those two rows scrolls, for example 3 to 8, but not 8 to 12.
        boolean containNeedScrollNum = false;

        //判断焦点在前两行并且有推荐节目
        if(hasData){
            //判断选中2行的情况
            if((previousPosition<5&&currentPosition>4&&currentPosition<10)||(previousPosition>4&&previousPosition<10&&currentPosition<5)){
                containNeedScrollNum = true;
            }
        }

        // Qualifying moves alternate between the two rows, so toggling scrolledDown is enough: the
        // first crossing scrolls by scrollOffset and the next one scrolls back.
        if(containNeedScrollNum){
            //false表示当前没有向下的偏移
            if (!scrolledDown) {
                //向下滑动
                scrollLayout.startScroller(0, 0, 0, scrollOffset);
                scrolledDown = true;
            } else {
                scrollLayout.startScroller(0, scrollOffset, 0, -scrollOffset);
                scrolledDown = false;
            }
        }
    }

    @Override
    public void onFastScrollListener() {
        //快速滚动时暂停图片显示
        if (programPresenter !=null){
            programPresenter.setImageEnabled(false);
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder, Object item) {
        ProgramItem program = (ProgramItem)item;
        if(program!=null){
            if (listener!=null){
                // Both grids report here; a card of the recommend row is a recommend click.
                if (viewHolder instanceof RecommendPresenter.RecommendViewHolder){
                    // The recommend position is found by looking up the item; the program position
                    // is the grid's current selection rather than the holder's position.
                    listener.onRecommendViewClick(program,recommendAdapter.indexOf(program));
                }else {
                    listener.onItemViewClick(program,programGrid.getSelectedPosition());
                }
            }
        }
    }

    /**
     * Re-enables images and has the presenter reload them for the cards in the grid, covering
     * loads that ProgramImageTarget dropped.
     */
    @Override
    public void onNormalScrollListener() {
        //平稳滑动时重新加载图片
        if (programPresenter !=null){
            programPresenter.setImageEnabled(true);
            programPresenter.refreshImages(programGrid);
        }
    }

    /**
     * Hides and empties both grids and undoes any shift, so the next content starts unscrolled;
     * the remembered positions stay until resetScrollState.
     */
    @Override
    public void clearData() {
        recommendGrid.setVisibility(View.GONE);
        hasData = false;

        if (scrolledDown){
            scrollLayout.startScroller(0, scrollOffset, 0, -scrollOffset);
            scrolledDown = false;
        }
        recommendAdapter.clear();
        programAdapter.clear();
    }

    @Override
    public void appendPrograms(ProgramResult<ProgramItem> data) {
        // Appends at the end, so pages requested by onLoadMore accumulate.
        programAdapter.addAll(programAdapter.size(),data);
    }

    @Override
    public void setRecommends(List<ProgramItem> infoList){
        // A null or empty list hides the row and clears hasData, but leaves the old items in the
        // adapter.
        if(infoList==null) {
            recommendGrid.setVisibility(View.GONE);
            hasData = false;
            return;
        }
        if(infoList.size()==0){
            recommendGrid.setVisibility(View.GONE);
            hasData = false;
            return;
        }
        // Once a list is shown, later ones are ignored until clearData or an empty list resets
        // hasData.
        if(hasData)return;
        recommendGrid.setVisibility(View.VISIBLE);
        hasData = true;

        // Items of a list shown before an empty one go, so none is shown twice.
        recommendAdapter.clear();
        recommendAdapter.addAll(0,infoList);
    }

    @Override
    public List<ProgramItem> getPrograms(int start, int size) {
        // The programs of the range that the grid holds (positions past the end are left out).
        List<ProgramItem> programs = new ArrayList<ProgramItem>();
        // Example: start 95 and size 10 with 100 items give positions 95 to 99, five items; a
        // start at or past the end gives an empty list.
        for (int i = start; i < start + size && i < programAdapter.size(); i++) {
            programs.add((ProgramItem) programAdapter.get(i));
        }
        return programs;
    }

    @Override
    public void clearPrograms() {
        clearData();
    }

    /**
     * Fills the recommend row, not the program grid.
     */
    @Override
    public void addPrograms(List<ProgramItem> programInfoList) {
        setRecommends(programInfoList);
    }

    @Override
    public int getProgramCount() {
        return getItemCount();
    }

    /**
     * Only the remembered positions reset; scrolledDown and the layout offset are left as they
     * are.
     */
    @Override
    public void resetScrollState() {
        previousPosition = 0;
        currentPosition = 0;
    }
}
