/*
 * A horizontal tab strip that keeps its TabViews in a list mirrored child-for-child in a
 * LinearLayout, with an ImageView cursor slid under the focused tab, and keeps them in step with a
 * ViewPager. Focus on a tab calls setCurrentItem. onPageSelected then records the old and new
 * indices in mLastIndex and mCurIndex and recolours both tabs. When scrolling goes idle,
 * onPageSelect tells the TabSelectListener and each tab's OnEventListener. requestChildFocus and
 * onFocusChange share mFocusComeFromOut, so focus entering from outside the strip lands on the
 * current tab rather than the nearest one. onFinishInflate must run before any tab is added,
 * because it finds the container and cursor.
 */
package com.alvilin.launcher.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.util.FastClickUtil;
import com.alvilin.launcher.R;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;
import com.alvilin.base.util.StringFormatUtil;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends ScaleLayoutParamsRelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnFocusChangeListener {
    private final String TAG = "TabLayout";
    /**
     * Indicator moved by translationX under the focused tab; it is hidden whenever a tab loses
     * focus.
     */
    private ImageView mCursor;
    private LinearLayout mContainer;
    /**
     * Package-visible so FocusTabRunnable can read it; a tab's list index is also its child index
     * in mContainer and the page index passed to the ViewPager.
     */
    final List<TabView> mTabViews = new ArrayList<TabView>();
    private ViewPager mViewPager;
    /**
     * Previous selected index, copied from mCurIndex in onPageSelected just before mCurIndex
     * changes.
     */
    private int mLastIndex;
    
    /**
     * While it is running, computeScroll copies its current x onto the cursor's scroll position.
     */
    private Scroller mScroller;
    
    private ObjectAnimator mCursorAnimator;
    
    /**
     * The tab that holds focus, or null after a tab loses focus; onPageSelected moves focus to the
     * new page's tab only while this is set.
     */
    private View mCurrentFocusChild;
    /**
     * Set by requestChildFocus when focus arrives from a view that is not a tab; cleared once
     * onFocusChange handles a tab gaining focus.
     */
    private boolean mFocusComeFromOut;
    /**
     * Becomes true the first time focus enters from a non-null outside view and is never reset
     * here; until then, focus changes do not move the cursor.
     */
    private boolean mShowCursor;
    
    private TabSelectListener mTabSelectListener;
    /**
     * Selected tab index, starting at 0; package-visible for FocusTabRunnable.
     */
    int mCurIndex;
    
    private Rect testRect = new Rect();
    
    /**
     * Shared by every added tab: width wraps the tab, height fills the strip.
     */
    private static final ViewGroup.LayoutParams LAYOUT_PARAMS = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * The layout itself receives the tab's clicks and focus changes, and the given listener
     * receives the tab's select and image events.
     */
    private TabView createView(String title, OnEventListener listener){
        TabView view = (TabView) LayoutInflater.from(getContext()).inflate(R.layout.metro_tab_view, null);
        view.setTitle(title);
        view.setOnEventListener(listener);
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
        return view;
    }
    

    
    /**
     * Clamps mCurIndex into range before posting, so the runnable's list lookup stays valid: with
     * 3 tabs and mCurIndex 5, it becomes 2. Posting defers the focus work to a later pass of the
     * UI thread.
     */
    private void focusTabView(int lastIndex){
        if(CollectionUtil.isNotEmpty(mTabViews)){
            if(mCurIndex >= mTabViews.size()){
            	mCurIndex = mTabViews.size() - 1;
            }
            post(new FocusTabRunnable(this, lastIndex));
        }
    }

    /**
     * Sets the cursor width once, from the first target, then animates translationX over 100 ms
     * from the left edge of from to the left edge of to, for example from 0 to 200 px when moving
     * one 200 px-wide tab to the right.
     */
    final void moveCursor(TabView from, TabView to) {
        if (from == null || to == null) return;
        try {
            View targetView = to.getTitleView();
            if (targetView == null) {
                targetView = to;
            }
            mCursor.setVisibility(VISIBLE);
            if(!isHasSetWidth){
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
                p.width = targetView.getWidth();
                mCursor.setLayoutParams(p);
                isHasSetWidth = true;
            }
            // Cancels any slide still running so that a quick second move starts from a fresh
            // animator.
            if(mCursorAnimator != null){
            	mCursorAnimator.cancel();
            }
            mCursorAnimator = ObjectAnimator.ofFloat(mCursor, "translationX", from.getLeft(), to.getLeft()).setDuration(100);
            mCursorAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * The listener gets the mCurIndex and mLastIndex fields, not the arguments; the only caller
     * passes those same fields. The selected call is made before the deselected one, so when both
     * indices are equal the tab ends with the deselected call.
     */
    private void onPageSelect(int curIndex, int lastIndex){
        if(mTabSelectListener != null){
            mTabSelectListener.onSelect(mCurIndex, mLastIndex);
        }
        mTabViews.get(curIndex).onPageSelect(mTabViews.get(curIndex), true, curIndex);
        mTabViews.get(lastIndex).onPageSelect(mTabViews.get(lastIndex), false, lastIndex);
    }
    
    /**
     * Once true, the cursor keeps the width of the first tab it was sized to, even if later tabs
     * differ in width.
     */
    private boolean isHasSetWidth ;
    /**
     * Places the cursor with no animation at the left of the title view, or of the tab if it has
     * no title view.
     */
    final void showCursor(TabView view) {
        try {
            View targetView = view.getTitleView();
            if (targetView == null) {
                targetView = view;
            }
            mCursor.setVisibility(VISIBLE);
            if(!isHasSetWidth){
                RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mCursor.getLayoutParams();
                p.width = targetView.getWidth();
                mCursor.setLayoutParams(p);
                isHasSetWidth = true;
            }
            ViewHelper.setTranslationX(mCursor, targetView.getLeft());
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Clears the image memory cache unless FastClickUtil reports a repeat within 800 ms. A failure
     * while clearing is only printed, so the tabs are still recoloured. An index of -1 skips that
     * side.
     */
    final void updateSelectTab(int curIndex, int lastIndex) {
    	try {
    		if (!FastClickUtil.isFastClick(800)) {
    			LogUtil.d(TAG, "updateSelectTab clearMemoryCache");
        		ImageLoader.getInstance().clearMemoryCache(getContext());
    		}
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
        if(curIndex != -1){
            mTabViews.get(curIndex).onSelect(null, true, curIndex);
        }
        if(lastIndex != -1){
            mTabViews.get(lastIndex).onSelect(null, false, lastIndex);
        }
    }
    
    /**
     * Added to both the list and the container, so list index and child index stay equal. The tab
     * at the selected index shows as selected from the start.
     */
    public TabView addTab(String title, OnEventListener listener){
        TabView tabView = createView(title, listener);
        mTabViews.add(tabView);
        // Since mCurIndex starts at 0, on a new layout the first tab added is styled as selected.
        if (mTabViews.size() - 1 == mCurIndex) {
            tabView.onSelect(null, true, mCurIndex);
        }
        mContainer.addView(tabView, LAYOUT_PARAMS);
        return tabView;
    }
    
    /**
     * mCurIndex is not adjusted here, so inserting at or before it changes which tab that index
     * names.
     */
    public TabView addTab(int index, String title, OnEventListener listener){
        TabView tabView = createView(title, listener);
        mTabViews.add(index, tabView);
        mContainer.addView(tabView, index, LAYOUT_PARAMS);
        return tabView;
    }
    
    public void addTabView(TabView tabView){
        if(tabView == null){
            return;
        }
        // Detaches the view from any old parent first, because addView throws if the child already
        // has a parent. The tab's own event listener is left as it is.
        ViewParent vp = tabView.getParent();
        if(vp instanceof ViewGroup){
            ((ViewGroup)vp).removeView(tabView);
        }
        mTabViews.add(tabView);
        tabView.setOnClickListener(this);
        tabView.setOnFocusChangeListener(this);
        mContainer.addView(tabView, LAYOUT_PARAMS);
    }

    /**
     * Runs on each draw pass; it does nothing once the scroller has finished.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if(!mScroller.computeScrollOffset()) return;
        int x = mScroller.getCurrX();
        mCursor.scrollTo(x, 0);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes left on the first tab and right on the last one, so focus cannot leave the
        // strip sideways; this applies to both key down and key up.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mCurIndex == 0){
            return true;
        }
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT 
                && mCurIndex == mTabViews.size() - 1){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public int getCurrentIndex() {
        return mCurIndex;
    }
    
    public void onClearRequest(int index) {
        mTabViews.get(index).onClearRequest(index);
    }
    
    @Override
    public void onClick(View v) {
        // Only tabs in this list switch the page; the page change then reaches onPageSelected,
        // which updates the indices.
        if(mViewPager != null && mTabViews.contains(v)){
            mViewPager.setCurrentItem(mTabViews.indexOf(v));
            ((TabView)v).onClick(v);
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both views must exist in the inflated layout; moveCursor, showCursor and addTab depend
        // on them.
        mCursor = (ImageView) findViewById(R.id.tab_cursor);
        mContainer = (LinearLayout) findViewById(R.id.tab_container);
        mScroller = new Scroller(getContext());

    }
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try{
            // When focus comes from outside and lands on a tab other than the current one, focus
            // is sent to the current tab and the method returns. That tab's own focus event then
            // takes the normal path below.
            if(mFocusComeFromOut && hasFocus
                    && mTabViews.get(mCurIndex) != v){
                mTabViews.get(mCurIndex).requestFocus();
                mFocusComeFromOut = false;
                return;
            }
            if(!mTabViews.contains(v)) 
                return;
            
            if (hasFocus) {
                mCurrentFocusChild = v;
                int curIndex = mTabViews.indexOf(v);
                if(mShowCursor && !isInTouchMode()){
                    // mCurIndex still holds the old selection here, so the cursor slides from the
                    // previously selected tab to the newly focused one.
                    moveCursor(mTabViews.get(mCurIndex), (TabView) v);
                }
                if (mViewPager != null) {
                    if (mCurIndex != curIndex) {
                        mViewPager.setCurrentItem(curIndex);
                    }
                }
                mFocusComeFromOut = false;
            } else {
                // When focus leaves a tab, the cursor is hidden and mCurrentFocusChild is cleared,
                // so later page changes do not pull focus back into the strip.
                mCurrentFocusChild = null;
                mCursor.clearAnimation();
                mCursor.setVisibility(INVISIBLE);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }
    @Override
    public void onPageScrollStateChanged(int state) {
        // Notifies only when scrolling settles, so a swipe across several pages reports once; this
        // can fire with unchanged indices.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            onPageSelect(mCurIndex, mLastIndex);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The image loader is told the position even when it matches the current index.
        ImageLoader.getInstance().setCurrentIndex(position);
        if(position == mCurIndex) {
            return;
        }
        // Focus follows the page only while a tab holds focus, and only for a position inside the
        // list.
        if (mCurrentFocusChild != null && position >= 0
                && position < mTabViews.size()) { 
            TabView newFocusChild = mTabViews.get(position);
            if (newFocusChild != mCurrentFocusChild) {
                newFocusChild.requestFocus();
            }
        }
        // Example: with tabs 0 to 3 and tab 1 selected, a swipe to page 2 sets mLastIndex to 1 and
        // mCurIndex to 2, and recolours both tabs.
        mLastIndex = mCurIndex;
        mCurIndex = position;
        updateSelectTab(mCurIndex, mLastIndex);
    }
    
    /**
     * Asks every tab except the selected one to recycle, passing the selected index to each.
     */
    public void onRecycleImageView(){
        int count = mTabViews.size();
        for(int i = 0; i < count; i++){
            if(mCurIndex != i){
                mTabViews.get(i).onRecycleImage(mCurIndex);
            }
        }
    }
    
    public void onRefreshAllImageView(){
    	// TabView forwards this to its listener's onRefreshImage, so it acts like
    	// onRefreshImageView for the current tab.
    	mTabViews.get(mCurIndex).onRefreshAllImageView(mCurIndex);
    }
    public void onRefreshImageView(int index) {
        mTabViews.get(index).onRefreshImage(index);
    }
    
    /**
     * mCurIndex, mLastIndex and the cursor width flag keep their values, so tabs added afterwards
     * are measured against the old selection.
     */
    public void removeAll(){
        mTabViews.clear();
        mContainer.removeAllViews();
        mCursor.setVisibility(INVISIBLE);
    }
    public void removeTab(int index){
        StringFormatUtil.log("removeTab  index =  ", index, TAG);
        TabView tabView = mTabViews.remove(index);
        mContainer.removeView(tabView);
        // Keeps the indices inside the list: with 3 tabs and mCurIndex 2, removing tab 1 leaves 2
        // tabs, and mCurIndex becomes 1. Removing the only tab sets both indices to -1.
        if(mCurIndex >= mTabViews.size()){
            mCurIndex = mTabViews.size() - 1;
        }
        mLastIndex = Math.min(mLastIndex, mTabViews.size() - 1);
    }
    
    @Override
    public void requestChildFocus(View child, View focused) {
        // findFocus is read before super updates the focus chain, so the code treats its result as
        // the view that held focus before. A null result still marks focus as coming from outside,
        // but it does not turn the cursor on.
        View root = getRootView();
        View focusView = root.findFocus();
        if(! mTabViews.contains(focusView)){
            mFocusComeFromOut = true;
            if(focusView != null){
                mShowCursor = true;
            }
        }
        super.requestChildFocus(child, focused);
    }
    
    public void setTabSelectListener(TabSelectListener tabSelectListener) {
        mTabSelectListener = tabSelectListener;
    }

    /**
     * Until a pager is set, clicks and focus changes do not switch pages.
     */
    public void setViewPager(ViewPager ViewPager){
        mViewPager = ViewPager;
    }
    public void showFlag(boolean show, int index) {
        // An index of -1, or one past the end, is ignored.
        if (index == -1 || index >= mTabViews.size()) {
            return;
        } else {
            TabView tabView = mTabViews.get(index);
            if (tabView != null) {
                tabView.showFlag(show);
            }
        }
    }
    
    /**
     * Callbacks that each TabView forwards to its own listener; the index passed is the tab's page
     * index.
     */
    public interface OnEventListener extends View.OnClickListener, View.OnFocusChangeListener {
        void onSelect(View v, boolean selected, int index);
        void onRecycleImage(int index);
        void onRefreshImage(int index);
        void onClearRequest(int index);
    } 
    
    /**
     * Called with the current and previous indices when page scrolling goes idle.
     */
    public interface TabSelectListener {
        void onSelect(int curIndex, int lastIndex);
    }
}
