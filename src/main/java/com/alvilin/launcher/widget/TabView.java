/*
 * A single tab that shows a title and a flag icon, both found after inflation. It recolours its
 * title when it is selected or deselected. Page, image and clear events are forwarded to an
 * optional OnEventListener, which TabLayout sets when it creates the tab. Its own click and focus
 * callbacks do nothing; TabLayout handles those.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.base.R;
import com.alvilin.base.util.StringUtil;
import com.alvilin.ui.widget.ScaleLayoutParamsLinearLayout;

public class TabView extends ScaleLayoutParamsLinearLayout implements TabLayout.OnEventListener {
    
    private TextView mTitle;
    private ImageView mIcon;
    
    private String mTitleString;
    
    /**
     * May be null, for example for tabs added through addTabView; each forwarding method checks it
     * first.
     */
    private TabLayout.OnEventListener mOnEventListener;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public String getTitle(){
        return mTitleString;
    }
    
    public View getTitleView() {
        return mTitle;
    }


    @Override
    public void onClearRequest(int index) {
        if (mOnEventListener != null) {
            mOnEventListener.onClearRequest(index);
        }
    }
    
    @Override
    public void onClick(View v) {
    }
        
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the focus listener TabLayout set, so after reattachment the tab no longer
        // reports focus to the layout unless the listener is set again.
        setOnFocusChangeListener(null);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.title);
        mIcon = (ImageView) findViewById(R.id.tab_flag);
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }
    
    /**
     * Forwards the given view to the listener's onSelect, unlike onSelect below, which only
     * recolours the title.
     */
    public void onPageSelect(View view, boolean selected, int curIndex) {
        if (mOnEventListener != null) {
            mOnEventListener.onSelect(view, selected, curIndex);
        }
    }
    
    @Override
    public void onRecycleImage(int index) {
        if (mOnEventListener != null) {
            mOnEventListener.onRecycleImage(index);
        }
        
    }
    
    /**
     * Forwards to the listener's onRefreshImage, the same call that onRefreshImage makes.
     */
    public void onRefreshAllImageView(int index) {
        if (mOnEventListener != null) {
            mOnEventListener.onRefreshImage(index);
        }
    }

    @Override
    public void onRefreshImage(int index) {
        if (mOnEventListener != null) {
            mOnEventListener.onRefreshImage(index);
        }
    }

    @Override
    public void onSelect(View v, boolean selected, int index) {
        if (mTitle != null) {
            mTitle.setTextColor(getResources().getColor(selected ? R.color.white : R.color.tab_text_normal));
        }
    }

    public void setOnEventListener(TabLayout.OnEventListener onEventListener) {
        this.mOnEventListener = onEventListener;
    }
    
    public boolean setTitle(String title){
        // Returns true only when the title is non-empty and differs from the stored one; otherwise
        // the text is left unchanged. It needs onFinishInflate to have found the title view first.
        if(StringUtil.isNotEmpty(title) && !title.equals(mTitleString)){
            mTitleString = title;
            mTitle.setText(title);
            return true;
        }
        return false;
    }
    
    public void showFlag(boolean show) {
        // Hidden flags stay INVISIBLE rather than GONE, so the tab keeps its size.
        if (mIcon != null) {
            mIcon.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

}
