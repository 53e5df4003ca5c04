/*
 * Feeds a ViewPager with pages held in a synchronized list, wrapping each PageLayout in an
 * inflated scroll container when the pager asks for that position. Every add, insert, remove or
 * clear calls notifyDataSetChanged, and getItemPosition answers POSITION_NONE, so the pager
 * rebuilds all containers after any change. viewCache maps positions to the containers currently
 * instantiated.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.launcher.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PageLayoutAdapter extends PagerAdapter {

    private List<PageLayout> layouts;
    /**
     * Keyed by position; entries are added in instantiateItem and removed in destroyItem or
     * clearPages.
     */
    private SparseArray<View> viewCache;
    
    private LayoutInflater inflater;

    public PageLayoutAdapter(Context context) {
        layouts = Collections.synchronizedList(new ArrayList<PageLayout>());
        viewCache = new SparseArray<>();
        inflater = LayoutInflater.from(context);
    }

    public void addPage(PageLayout page){
        if (page != null) {
            layouts.add(page);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the passed container: after clearPages the cache no longer holds it.
        container.removeView((View) object);
        viewCache.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages move on insert/remove and change on a config refresh (clearPages, addPages), so
        // every container is rebuilt at its page's new position.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return layouts.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageLayout page = layouts.get(position);
        View pageContainer = inflater.inflate(R.layout.item_vp_metro, container, false);
        PageScrollView scrollView = (PageScrollView) pageContainer.findViewById(R.id.scroll_view);
        page.setPadding(MetroFragment.PAGE_VIEW_SIDE_PADDING, MetroFragment.PAGE_VIEW_TOP_PADDING, MetroFragment.PAGE_VIEW_SIDE_PADDING, 0);
        // A PageLayout can have only one parent, and after a rebuild it may still sit inside its
        // old container, so it is detached first; adding it while it still has a parent throws
        // IllegalStateException.
        ViewParent parent = page.getParent();
        if(parent instanceof ViewGroup)
            ((ViewGroup)parent).removeView(page);
        scrollView.addView(page);
        scrollView.setIndex(position);
        scrollView.setPageLayout(page);
        container.addView(pageContainer);
        viewCache.put(position, pageContainer);
        return pageContainer;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void addPages(List<PageLayout> pages) {
        if (CollectionUtil.isNotEmpty(pages)) {
            layouts.addAll(pages);
            notifyDataSetChanged();
        }
    }

    public void insertPage(int index, PageLayout page) {
        if (page != null) {
            // index must be in 0..size; otherwise List.add throws IndexOutOfBoundsException before
            // any refresh.
            layouts.add(index, page);
            notifyDataSetChanged();
        }
    }

    public void removePage(int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException before any refresh.
        layouts.remove(index);
        LogUtil.d("MetroAdapter", "removeFragment " + index + ",mFragments.size =" + layouts.size());
        notifyDataSetChanged();
    }

    public void clearPages() {
        layouts.clear();
        // The cache is emptied together with the list, so later destroyItem calls find nothing
        // left to remove from it.
        viewCache.clear();
        notifyDataSetChanged();
    }
}
