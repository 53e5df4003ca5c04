/*
 * PagerAdapter that hosts a list of PageLayout objects, wrapping each in an inflated item_vp_metro
 * view whose PageScrollView holds the page. Each add, insert, remove and clear calls
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager then destroys and
 * re-instantiates every item. instantiateItem detaches a PageLayout from any earlier parent before
 * adding it, since a view can have only one parent. views caches each wrapper by its position.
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

public class PageAdapter extends PagerAdapter {
    
    private LayoutInflater inflater;

    /**
     * Synchronized list: single add, remove and clear calls are atomic.
     */
    private List<PageLayout> pages = Collections.synchronizedList(new ArrayList<PageLayout>());
    /**
     * Inflated item views keyed by pager position.
     */
    private SparseArray<View> views = new SparseArray<View>();

    public PageAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void addPage(PageLayout page) {
        // A null page is ignored, with no notify call.
        if (page != null) {
            pages.add(page);
            notifyDataSetChanged();
        }
    }

    public void addPages(List<PageLayout> pages) {
        if (CollectionUtil.isNotEmpty(pages)) {
            this.pages.addAll(pages);
            notifyDataSetChanged();
        }
    }
    public void insertPage(int index, PageLayout page) {
        if (page != null) {
            // List.add(index, ...) throws IndexOutOfBoundsException when index is below 0 or above
            // the page count.
            pages.add(index, page);
            notifyDataSetChanged();
        }
    }

    public void removePage(int index) {
        // No bounds check: an index outside 0..size-1 throws from List.remove.
        pages.remove(index);
        LogUtil.d("MetroAdapter", "removeFragment " + index + ",mFragments.size =" + pages.size());
        notifyDataSetChanged();
    }

    public void clearPages() {
        pages.clear();
        // Drops cached wrappers as well, since their positions no longer match pages.
        views.clear();
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the passed view: after clearPages, an insert or a removal the position no
        // longer names it in the cache.
        container.removeView((View) object);
        views.remove(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages move on insert/remove and change on clearPages, so every view is rebuilt at its
        // page's new position.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageLayout pageLayout = pages.get(position);
        View view = inflater.inflate(R.layout.item_vp_metro, container, false);
        PageScrollView scrollView = (PageScrollView) view.findViewById(R.id.scroll_view);
        // Side and top padding come from MetroFragment; bottom padding is 0.
        pageLayout.setPadding(MetroFragment.PAGE_VIEW_SIDE_PADDING, MetroFragment.PAGE_VIEW_TOP_PADDING, MetroFragment.PAGE_VIEW_SIDE_PADDING, 0);

        final ViewParent layoutParent = pageLayout.getParent();
        // Without this detach, addView would throw IllegalStateException when the page is reused
        // after destroyItem or a rebuild.
        if (layoutParent instanceof ViewGroup) {
            ((ViewGroup) layoutParent).removeView(pageLayout);
        }
        scrollView.addView(pageLayout);
        // The scroll view records its pager position and page.
        scrollView.setIndex(position);
        scrollView.setPageLayout(pageLayout);
        container.addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the wrapper view itself, so an identity check
        // is enough.
        return view == object;
    }
}
