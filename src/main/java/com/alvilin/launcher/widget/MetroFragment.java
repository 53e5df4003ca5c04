/*
 * Fragment for one launcher page. instantiateView stores the PageLayout and its index, and
 * onCreateView inflates the pager layout, pads the page and places it in the PageScrollView.
 * instantiateView must run before the view is created, otherwise the scroll view stays empty.
 */
package com.alvilin.launcher.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvilin.base.R;

import com.alvilin.base.util.ScaleUtil;

/**
 * The Class MetroFragment.
 */
public class MetroFragment extends Fragment {

    private static final String TAG = "MetroFragment";

    /**
     * Side padding is ScaleUtil.scaleWidth(53); the top padding is also scaled by width.
     */
    static final int PAGE_VIEW_SIDE_PADDING = ScaleUtil.scaleWidth(55 - 2);

    static final int PAGE_VIEW_TOP_PADDING = ScaleUtil.scaleWidth(51);

    //当前碎片的序号
    private int mIndex;

    private PageScrollView mPageScrollView;

    // 单个碎片的ViewGroup对象
    private PageLayout mPageLayout;

    public void instantiateView(PageLayout pageView, int index){
        Log.d(TAG, "instantiateView ~~~~~~~~~~~~~ index = " + index);
        mPageLayout = pageView;
        mIndex = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.metro_pager, container, false);
        Log.d(TAG, "onCreateView ~~~~~~~~~~~~");

        mPageScrollView = (PageScrollView) view.findViewById(R.id.pager);
        // A null page leaves the inflated pager empty but still returns it.
        if (mPageLayout != null){
            mPageLayout.setPadding(PAGE_VIEW_SIDE_PADDING, PAGE_VIEW_TOP_PADDING,
                    PAGE_VIEW_SIDE_PADDING, 0);
            mPageScrollView.addView(mPageLayout);
            mPageScrollView.setIndex(mIndex);
            mPageScrollView.setPageLayout(mPageLayout);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the page detaches it from this scroll view, so the same PageLayout can be added
        // again in a later onCreateView; a view that already has a parent cannot be added a second
        // time.
        mPageScrollView.removeAllViews();
    }

}
