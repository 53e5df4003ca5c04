/*
 * Drives the category column of the program list. It fills a single-column VerticalGridView with
 * FilterItems, tracks the selected category with its name and type, and turns clicks into calls on
 * a CategoryListener. Clicks arrive either by position through onItemClick or by item through
 * onItemClicked from CategoryPresenter, and both run the same branching on the item's type.
 * loadCategories picks the starting category and requests recommends before the main data;
 * selectCategory restores a selection without notifying. Calls made while the listener is null are
 * dropped, so it should be set before loadCategories.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alvilin.base.util.StringUtil;
import com.alvilin.easyvideo.program.model.FilterData;
import com.alvilin.easyvideo.widget.FilterLabelItemView;
import com.alvilin.easyvideo.widget.tvrecyclerview.TvListAdapter;

import java.util.ArrayList;

public class ProgramCategoryController implements TvListAdapter.OnItemActionListener, onItemClickedListener {
    VerticalGridView categoryGrid;
    /**
     * Each click, including a repeat of the selected item, first copies currentName into lastName;
     * clicking A and then A again leaves both names as A.
     */
    private String currentName="";
    private String lastName="";
    /**
     * Stays null after loadCategories when no item is flagged default, until a click or
     * selectCategory sets it.
     */
    private FilterData.FilterItem selectedCategory;//当前被选中的分类
    private CategoryListener listener;
    private ArrayObjectAdapter categoryAdapter;
    private String currentType="";
    /**
     * Row index set by loadCategories or selectCategory and pushed to the grid; clicks do not
     * change it.
     */
    private int selectedPosition;

    public ProgramCategoryController(Context context, VerticalGridView verticalGridView, boolean isLinearLayoutManager) {
        this.categoryGrid = verticalGridView;
        // A single column makes the grid a vertical list.
        categoryGrid.setNumColumns(1);
        //默认情况下，在滚动的时候，VerticalGridView会从视图树中移除不可见的子View；加了这句话，可以禁止这种行为
        categoryGrid.setPruneChild(false);
        //禁止VerticalGridView移动时产生的闪烁
        categoryGrid.setItemAnimator(null);
        // Optionally replaces the grid's own layout manager with a plain vertical
        // LinearLayoutManager.
        if (isLinearLayoutManager){
            categoryGrid.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        }
        // The presenter reports clicks back to onItemClicked.
        CategoryPresenter categoryPresenter = new CategoryPresenter();
        categoryPresenter.setOnItemViewClickedListener(this);
        categoryAdapter = new ArrayObjectAdapter(categoryPresenter);
        categoryGrid.setAdapter(new ItemBridgeAdapter(categoryAdapter,null));

        categoryGrid.setFocusSearchListener(new ProgramFocusSearchListener(this));
    }

    public FilterData.FilterItem getSelectedCategory(){
        return selectedCategory;
    }

    public String getCurrentName() {
        return currentName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCurrentType(){
        return currentType;
    }

    /**
     * Throws NullPointerException if called before any category is selected, or if the selected
     * item's type is null.
     */
    public boolean isTotalType(){
        return selectedCategory.type.equals("total");
    }

    /**
     * Handles a click reported by position; the adapter item at that position is the category.
     */
    @Override
    public void onItemClick(View view, int position) {
        FilterData.FilterItem clickedCategory = ((FilterData.FilterItem) categoryAdapter.get(position));
        if (clickedCategory==null){
            return;
        }
        // These fields are updated before the same-item check, so currentType also follows a
        // repeated click.
        currentType = clickedCategory.type;
        lastName = currentName;
        currentName = clickedCategory.name;
        // A repeated click on the selected category notifies again only for the filter and search
        // types; any other type returns silently. For filter, the flag is true only when the
        // category adapter holds no items, and false otherwise.
        if(selectedCategory!=null&&selectedCategory.equals(clickedCategory)){
            Log.i("ProgramCategory","click the same item");
            if ("filter".equals(clickedCategory.type)){
                if (categoryAdapter!=null&&categoryAdapter.size()==0){
                    if(listener!=null){
                        listener.onCategoryFilterListener(clickedCategory.id,true);
                    }
                }else {
                    if(listener!=null){
                        listener.onCategoryFilterListener(clickedCategory.id,false);
                    }
                }
            }else if ("search".equals(clickedCategory.type)){
                if (listener!=null){
                    listener.onCategorySearchListener(clickedCategory.id);
                }
            }
            return;
        }
        // A new selection is stored before dispatch, including a search item, which then returns
        // early without checking the view.
        selectedCategory = clickedCategory;
        boolean isHandled = false;
        // Dispatch by type: search asks for search; total and filter ask for total or filtered
        // data, with the flag set to true. An empty or unrecognized type falls through to
        // onCategoryDataListener.
        if (StringUtil.isNotEmpty(clickedCategory.type)){
            if(clickedCategory.type.equals("search")){
                if (listener!=null){
                    listener.onCategorySearchListener(clickedCategory.id);
                }
                return;
            }
            if(clickedCategory.type.equals("total")){
                isHandled = true;
                if(listener!=null){
                    listener.onCategoryTotalDataListener(clickedCategory.id,true);
                }
            }else if (clickedCategory.type.equals("filter")){
                isHandled = true;
                if(listener!=null){
                    listener.onCategoryFilterListener(clickedCategory.id,true);
                }
            }
        }
        if(!isHandled){
            if (listener!=null){
                listener.onCategoryDataListener(clickedCategory.id);
            }
        }
        // Only the clicked view is checked; nothing here unchecks the previously selected one.
        if (view instanceof FilterLabelItemView){
            ((FilterLabelItemView)view).setChecked(true);
        }
    }

    /**
     * Focus moves are ignored; selection changes only on click.
     */
    @Override
    public void onItemFocus(View view, int position) {

    }

    /**
     * Same flow as onItemClick, for clicks routed through CategoryPresenter: the item comes from
     * the click wrapper instead of an adapter lookup, and the holder's view gets the checked
     * state.
     */
    @Override
    public void onItemClicked(Presenter.ViewHolder holder, Object o) {
        FilterData.FilterItem clickedCategory = ((FilterData.FilterItem) o);
        if (clickedCategory==null){
            return;
        }
        currentType = clickedCategory.type;
        lastName = currentName;
        currentName = clickedCategory.name;
        if(selectedCategory!=null&&selectedCategory.equals(clickedCategory)){
            Log.i("ProgramCategory","click the same item");
            if ("filter".equals(clickedCategory.type)){
                if (categoryAdapter!=null&&categoryAdapter.size()==0){
                    if(listener!=null){
                        listener.onCategoryFilterListener(clickedCategory.id,true);
                    }
                }else {
                    if(listener!=null){
                        listener.onCategoryFilterListener(clickedCategory.id,false);
                    }
                }
            }else if ("search".equals(clickedCategory.type)){
                if (listener!=null){
                    listener.onCategorySearchListener(clickedCategory.id);
                }
            }
            return;
        }
        selectedCategory = clickedCategory;
        boolean isHandled = false;
        if (StringUtil.isNotEmpty(clickedCategory.type)){
            if(clickedCategory.type.equals("search")){
                if (listener!=null){
                    listener.onCategorySearchListener(clickedCategory.id);
                }
                return;
            }
            if(clickedCategory.type.equals("total")){
                isHandled = true;
                if(listener!=null){
                    listener.onCategoryTotalDataListener(clickedCategory.id,true);
                }
            }else if (clickedCategory.type.equals("filter")){
                isHandled = true;
                if(listener!=null){
                    listener.onCategoryFilterListener(clickedCategory.id,true);
                }
            }
        }
        if(!isHandled){
            if (listener!=null){
                listener.onCategoryDataListener(clickedCategory.id);
            }
        }
        if (holder.view instanceof FilterLabelItemView){
            ((FilterLabelItemView)holder.view).setChecked(true);
        }
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    /**
     * Inserts the categories at the front of the adapter, so positions in the list match grid
     * rows. The first item with defaultFlag 1 becomes selected and triggers a recommends request.
     * Without a default, the first non-search item is loaded but not stored as selected. For
     * example, types search, total, movie with no default give position 1 and a total-data call
     * for the second id.
     */
    public void loadCategories(ArrayList<FilterData.FilterItem> categories) {
        categoryAdapter.addAll(0,categories);
        FilterData.FilterItem defaultCate = null;
        for (FilterData.FilterItem category:categories){
            if (category.defaultFlag==1){
                selectedPosition = categories.indexOf(category);
                defaultCate = category;
                break;
            }
        }
        if (defaultCate!=null){
            currentName = defaultCate.name;
            selectedCategory = defaultCate;
            //需要先加载推荐数据,再通知加载常规数据
            if(listener!=null){
                listener.onCategoryRecommendsListener(defaultCate.id);
            }
            // A default of another type gets only its recommends here, with no data request.
            if(defaultCate.type!=null&&(defaultCate.type.equals("total")||defaultCate.type.equals("filter"))){
                if (listener!=null){
                    listener.onCategoryTotalDataListener(defaultCate.id,false);
                }
            }
        }else {
            //没有设置默认项的
            String categoryID = null;
            // If every item is a search item, no call is made and selectedPosition keeps its
            // earlier value, which is 0 on a new controller.
            if (categories.size()>0) {
                for (int i=0;i<categories.size();i++) {
                    FilterData.FilterItem category = categories.get(i);
                    if (!"search".equals(category.type)) {
                        categoryID = category.id;
                        selectedPosition = i;
                        break;
                    }
                }
                if (listener!=null&&!TextUtils.isEmpty(categoryID)){
                    listener.onCategoryTotalDataListener(categoryID,false);
                }
            }
        }
        // Moves the grid's selection to the chosen row without firing a click.
        categoryGrid.setSelectedPosition(selectedPosition);
    }

    /** The recommend row belongs to the default category, whose recommends are loaded with the list. */
    public boolean isRecommendEnabled() {
        // Turns false once a non-default category is clicked, and stays false when no default was
        // loaded.
        return selectedCategory != null && selectedCategory.defaultFlag == 1;
    }

    /** Selects the category of that name again without notifying the listener (back from search). */
    public void selectCategory(String name) {
        // Linear search by name in which the first match wins; with no match nothing changes, and
        // unlike a click, lastName is left alone.
        for (int i = 0; i < categoryAdapter.size(); i++) {
            FilterData.FilterItem item = (FilterData.FilterItem) categoryAdapter.get(i);
            if (item.name != null && item.name.equals(name)) {
                selectedCategory = item;
                currentName = item.name;
                currentType = item.type;
                selectedPosition = i;
                categoryGrid.setSelectedPosition(i);
                return;
            }
        }
    }

    public void setCategoryListener(CategoryListener listener){
        this.listener = listener;
    }

    public void clearCategoryListener(){
        this.listener = null;
    }

    /**
     * onCategoryTotalDataListener gets true from clicks and false from loadCategories.
     * onCategoryFilterListener gets true on a first click and, on a repeated click, true only when
     * the adapter is empty.
     */
    public interface CategoryListener{
        void onCategoryDataListener(String id);
        void onCategoryTotalDataListener(String id, boolean Ifshowpopuoview);
        void onCategoryFilterListener(String id, boolean IsOnclick);
        void onCategoryRecommendsListener(String id);
        void onCategorySearchListener(String id);//搜索项点击
    }
}
