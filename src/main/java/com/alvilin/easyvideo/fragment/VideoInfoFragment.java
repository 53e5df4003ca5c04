/*
 * Fragment for the video information screen: it inflates the layout, wires clicks on the play,
 * trailer, buy, favorite and intro views, and forwards button and actor-tab clicks to the host
 * activity when it is a VideoInfoController. setContentData fills the title line, rating, actor
 * tabs, intro, favorite label and VIP buttons from a ProgramItem, and must run after onCreateView
 * because it writes to the views found there. Tapping the intro expands a scrollable detail panel,
 * and a scroll listener shows a down arrow while the panel still has content below;
 * closeInfoScroll collapses it again.
 */
package com.alvilin.easyvideo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alvilin.account.VipPriceItem;
import com.alvilin.easyvideo.R;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.TabData;
import com.alvilin.datacenter.statistic.custom.PathStatistics;
import com.alvilin.easyvideo.controller.VideoInfoController;
import com.alvilin.easyvideo.widget.BookmarkBtn;
import com.alvilin.easyvideo.widget.ProgramTabView;

import java.util.ArrayList;

import com.alvilin.base.util.StringFormatUtil;
import com.alvilin.base.util.ScaleUtil;

public class VideoInfoFragment extends Fragment implements View.OnClickListener, ProgramTabView.OnTabItemClickListener {
    private static final String TAG = "VideoInfoFragment";

    /**
     * Toggled only by changePositiveState and changedNegativeState, which keep this flag and
     * mIsNegatived from both being true.
     */
    private boolean mIsPositived = false;
    private boolean mIsNegatived = false;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mRating;
    private ProgramTabView mTab1;
    private ProgramTabView mTab2;
    TextView mIntro;
    private TextView mPlayBtn;
    private TextView mTrailerBtn;
    private View mBuyBtn;
    private BookmarkBtn mFavBtn;
    private TextView mPriceView;
    private LinearLayout mProgramIntroDetailLayout;
    private Context mContext;
    /**
     * Null when the host activity does not implement VideoInfoController, in which case button and
     * actor clicks do nothing.
     */
    private VideoInfoController mController;
    /** 影片信息页界面 简介scrollview*/
    ScrollView mProgramIntroScrollView;
    View mIntroArrow;
    private TextView mInfoText;
    /**
     * Last non-null program passed to setContentData; checkAndSetVipView reads it, so that method
     * needs it set before being called with isVip true and isPaid false.
     */
    private ProgramItem mProgram;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if(activity instanceof VideoInfoController) {
            mController = (VideoInfoController)activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_info, container, false);
        mTitle = (TextView) v.findViewById(R.id.title);
        mSubTitle = (TextView) v.findViewById(R.id.sub_title);
        mRating = (TextView) v.findViewById(R.id.rating);
        mTab1 = (ProgramTabView) v.findViewById(R.id.tab1);
        mTab2 = (ProgramTabView) v.findViewById(R.id.tab2);
        mTab1.setOnTabItemClickListener(this);
        mTab2.setOnTabItemClickListener(this);
        mIntro = (TextView) v.findViewById(R.id.intro);
        mPlayBtn = (TextView) v.findViewById(R.id.bt_play);
        mTrailerBtn = (TextView) v.findViewById(R.id.bt_trailer);
        mBuyBtn = v.findViewById(R.id.bt_buyvip);
        mFavBtn = (BookmarkBtn)v.findViewById(R.id.favorite);
        mPriceView = (TextView) v.findViewById(R.id.price);
        // Default price kept when the online parameter is missing or empty, parses to null, or
        // parsing throws; catching Throwable keeps a bad config from failing view creation.
        String priceStr = "￥30";
        try {
            String priceConfig = OnlineParamsLoader.getString("vip_price_config", null);
            if (!StringUtil.isEmpty(priceConfig)) {
                Gson gson = new Gson();
                VipPriceItem vipPriceItem = gson.fromJson(priceConfig, VipPriceItem.class);
                if (vipPriceItem != null) {
                    priceStr = vipPriceItem.getPrice();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mPriceView.setText(priceStr);
        mProgramIntroDetailLayout = (LinearLayout) v.findViewById(R.id.program_intro_detail_layout);
        mProgramIntroScrollView = (ScrollView) v.findViewById(R.id.program_intro_scrollview);
        mIntroArrow = v.findViewById(R.id.intro_arrow);
        mInfoText = (TextView)v.findViewById(R.id.description);

        mPlayBtn.setOnClickListener(this);
        mTrailerBtn.setOnClickListener(this);
        mBuyBtn.setOnClickListener(this);
        mFavBtn.setOnClickListener(this);
        mIntro.setOnClickListener(this);

        // Stored in a field so onDestroyView can remove this same instance from the view tree
        // observer.
        mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

            public void onScrollChanged() {
                if(mIntroArrow == null) {
                    return;
                }
                // canScrollVertically(1) is true while content remains below the visible area, so
                // the arrow shows until the panel reaches its bottom.
                if(mProgramIntroScrollView.canScrollVertically(1)) {
                    mIntroArrow.setVisibility(View.VISIBLE);
                }
                else {
                    mIntroArrow.setVisibility(View.INVISIBLE);
                }

            }

        };
        mProgramIntroScrollView.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener);
        
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        // Removing the listener here stops the view tree observer from keeping the destroyed views
        // reachable through it.
        if(mOnScrollChangedListener != null) {
            mProgramIntroScrollView.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
    
        }
    }

    

    /**
     * Reads the detail layout without a null check, so it is only valid between onCreateView and
     * onDestroyView.
     */
    public boolean isShowInfoScroll() {
        return mProgramIntroDetailLayout.getVisibility() == View.VISIBLE;
    }
    
    public void closeInfoScroll() {
        if (mProgramIntroDetailLayout != null 
            && mProgramIntroDetailLayout.getVisibility() == View.VISIBLE) {
            mProgramIntroDetailLayout.setVisibility(View.GONE);
            // Focus returns to the intro view that opened the panel instead of staying on the
            // hidden scroll view.
            mIntro.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.intro) {
            if (mProgramIntroDetailLayout.getVisibility() != View.VISIBLE) {
                mProgramIntroDetailLayout.setVisibility(View.VISIBLE);
                // Focus moves into the panel and it scrolls to the top, so each opening starts at
                // the first line.
                mProgramIntroScrollView.requestFocus();
                mProgramIntroScrollView.scrollTo(0, 0);
                // Posted so the check runs after the newly visible panel is laid out; before
                // layout canScrollVertically does not yet reflect the text height.
                mIntroArrow.post(new Runnable() {
                    public void run() {
                        if(mProgramIntroScrollView.canScrollVertically(1)) {
                            mIntroArrow.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else if (mController != null) {
            // Every other clicked id (play, trailer, buy, favorite) goes to the controller
            // unchanged.
            mController.onInfoButtonClick(id);
        }
    }
    
    
    /**
     * actors 演员列表
     */
    @Override
    public void onTabItemClick(String actor, ArrayList<String> actors, int position) {
        // Records the actor-link path statistic with the tab position before handing the click to
        // the controller.
        PathStatistics.getInstance().setEntranceNeedPop(false);
        PathStatistics.getInstance().handleForInfoActivity("演员关联", position);
        if (mController != null) {
            mController.onArtistClick(actor, actors, position);
        }
    }

    public void setContentData(ProgramItem mProgram, int totalSeasonNum, boolean isVip,
            boolean isPaid, int userDefinition) {
        // A null program is ignored and the previous content stays on screen.
        if (mProgram == null) {
            return;
        }
        this.mProgram = mProgram;
        setTitleLine(mProgram, totalSeasonNum);
        ArrayList<TabData> tabs = this.mProgram.tabs;
        if (tabs != null && !tabs.isEmpty()) {
            mTab1.setData(tabs.get(0));
            // Only the first two tabs are shown; the second has its label cleared on the program's
            // own TabData object before binding, and any further tabs are dropped.
            TabData tmp = tabs.size() > 1 ? tabs.get(1) : null;
            if (tmp != null) {
                tmp.label = "";
                mTab2.setData(tmp);
            }
        }
        String intro = this.mProgram.intro;
        if (StringUtil.isNotEmpty(intro)) {
            // Added before setText so the listener sees the new text's line count; it removes
            // itself after one layout pass.
            mIntro.getViewTreeObserver().addOnGlobalLayoutListener(mIntroTextLayoutListener);
            mIntro.setText(intro);
            mIntro.setVisibility(View.VISIBLE);
            mIntro.setFocusable(true);
            mInfoText.setText(intro);
        } else {
            mIntro.setVisibility(View.INVISIBLE);
        }
        initFavText(mProgram.isFavorite());
        checkAndSetVipView(isVip, isPaid);
    }

    private void initFavText(boolean yesNo) {
        if (yesNo) {
            mFavBtn.setText(R.string.fav, R.string.fav_yes);
        } else {
            mFavBtn.setText(R.string.fav_not, R.string.fav_not_yes);
        }
    } 
    
    

    public boolean isFavSelected() {
        return mFavBtn.isSelected();
    }

    public void setFaved(boolean isFaved) {
        mFavBtn.setFaved(isFaved);
    }

    /**
     * 设置界面上的影片提示信息
     * @param item
     * @param totalNum
     */
    private void setTitleLine(ProgramItem item, int totalNum) {
        if (StringUtil.isEmpty(item.title)) {
            return;
        }
        mTitle.setText(item.title);
        String subTitle = null;
        // Maximum title width in ems shrinks as subtitle and rating take space. Example: totalNum
        // 2, empty series subtitle and rating 0 gives 12, then setRating returns false and 2 is
        // added, for 14; any other totalNum with a subtitle gives 9.
        int titleMaxLen = 10;
        // 设置子标题和评分
        if (totalNum == 2) {
            if (StringUtil.isEmpty(item.seriesSubTitle)) {
                titleMaxLen = 12;
                subTitle = "";
            } else {
                subTitle = String.format("(%s)", item.seriesSubTitle);
            }
            if(!setRating(item.rating)) {
                titleMaxLen += 2;
            }
        }
        // 设置子标题，隐藏评分
        else {
            if (StringUtil.isNotEmpty(item.subTitle)) {
                subTitle = String.format("(%s)", item.subTitle);
                titleMaxLen = 9;
            } else if (StringUtil.isNotEmpty(item.fallbackSubTitle)) {
                subTitle = String.format("(%s)", item.fallbackSubTitle);
                // With only a fallback subtitle the width stays 10 unless totalNum is 3, which
                // narrows it to 9.
                if (totalNum == 3) {
                    titleMaxLen = 9;
                }
            } else {
                subTitle = "";
                titleMaxLen = 13;
            }
            mRating.setVisibility(View.INVISIBLE);
        }
        StringFormatUtil.log("set title ems:", titleMaxLen, TAG);
        mTitle.setMaxEms(titleMaxLen);
        mSubTitle.setText(subTitle);
    }
    
    private boolean setRating(float rating) {
        if (mRating == null || mContext == null) {
            return false;
        }
        // Ratings below 0.01 count as absent; a shown rating gets one decimal, so 7.46 becomes
        // 7.5. The return value tells setTitleLine whether the rating takes space.
        if(rating < 0.01f) {
            mRating.setVisibility(View.INVISIBLE);
            return false;
        }
        mRating.setText(String.format("%1.1f", rating));
        mRating.setVisibility(View.VISIBLE);
        return true;
    }

    private void changePositiveState() {
        Drawable d = mIsPositived 
                ? getResources().getDrawable(R.drawable.ic_vip_sign) 
                : getResources().getDrawable(R.drawable.festivity_activit_supported);
        mIsPositived = !mIsPositived;
        ScaleUtil.scaleDrawable(d);
        // Turning positive on while negative is on flips negative off: from positive false and
        // negative true, this sets positive true, changedNegativeState sets negative false, and
        // its own check then fails, so the recursion stops after one step.
        if (mIsNegatived && mIsPositived) {
            changedNegativeState();
        }
    }
    
    private void changedNegativeState() {
        Drawable d = mIsNegatived
                ? getResources().getDrawable(R.drawable.ic_hd_sign)
                : getResources().getDrawable(R.drawable.festivity_activit_unsupported);
        mIsNegatived = !mIsNegatived;
        ScaleUtil.scaleDrawable(d);
        // Mirror of changePositiveState: turning negative on while positive is on clears positive.
        if (mIsPositived && mIsNegatived) {
            changePositiveState();
        }
    }

    /**
     * 根据vip/付费状态设置按钮的显示和焦点
     * @param isVip
     * @param isPaid
     */
    public void checkAndSetVipView(boolean isVip, boolean isPaid) {
        // With isVip false, trailer and buy are hidden and play gets focus. With isVip true buy is
        // shown; if unpaid, the trailer shows when the program has one, and play is focused only
        // when playableDuration is positive, otherwise buy.
        if (isVip) {
            if (isPaid) {
                mTrailerBtn.setVisibility(View.GONE);
                mBuyBtn.setVisibility(View.VISIBLE);
                mPlayBtn.requestFocus();
            } else {
                mTrailerBtn.setVisibility(
                      mProgram.hasTrailer() ? View.VISIBLE : View.GONE);
                mBuyBtn.setVisibility(View.VISIBLE);
                if (mProgram.playableDuration > 0) {
                    mPlayBtn.requestFocus();
                } else {
                    mBuyBtn.requestFocus();
                }
            }
        } else {
            // 取消掉两个按钮的显示
            mTrailerBtn.setVisibility(View.GONE);
            mBuyBtn.setVisibility(View.GONE);
            mPlayBtn.requestFocus();
        }
    }

    /**
     * Hides trailer and buy as the isVip false layout does, but leaves focus where it is.
     */
    public void onBuyVipSuccess() {
        mTrailerBtn.setVisibility(View.GONE);
        mBuyBtn.setVisibility(View.GONE);
    }

    public void changeDefinition(int definition) {
    }

    /**
     * setContentData makes the intro focusable again whenever it sets a non-empty intro.
     */
    public void disableFocus() {
        if (mIntro != null) {
            mIntro.setFocusable(false);
        }
    }

    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;
    /**
     * Registered by setContentData: intros longer than two lines pass 1 to changeDefinition and
     * others pass 0, then the listener unregisters itself so later layouts do not repeat it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mIntroTextLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            int lineCount = mIntro.getLineCount();
            if (lineCount > 2) {
                changeDefinition(1);
            } else {
                changeDefinition(0);
            }
            mIntro.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    
}
