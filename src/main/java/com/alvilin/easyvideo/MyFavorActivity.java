/*
 * Shows the user's favor records as tabbed pages, with one fragment per page title supplied by the
 * favor manager. The manager loads and refreshes the data and calls back into this activity, which
 * routes each page's list to the fragment at the same position. Tab changes move the pager, and
 * the pager's current item decides which fragment receives key events and scroll-mode changes.
 * Data is refreshed on every resume and on each history-change event from the event bus. The
 * account listener, bus registration, statistics session, scroll controller and manager are set up
 * in onCreate and released in onDestroy.
 */
package com.alvilin.easyvideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alvilin.account.AccountListener;
import com.alvilin.account.AccountManager;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.activity.EntranceActivity;
import com.alvilin.common.notification.NotificationCenter;
import com.alvilin.datacenter.statistic.custom.HomePageStatistics;
import com.alvilin.easyvideo.controller.ScrollModeController;
import com.alvilin.easyvideo.favor.FavorManager;
import com.alvilin.easyvideo.favor.MyFavorFragment;
import com.alvilin.easyvideo.statistics.SessionStatisticsManager;
import com.alvilin.easyvideo.util.DataHelper;
import com.alvilin.easyvideo.widget.TabLayout;
import com.alvilin.launcher.widget.MetroViewPager;
import com.alvilin.media.tencent.TencentMedia;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the listener interfaces of the tab bar, media init, scroll mode, the favor manager
 * and its fragments, so each of them calls straight back into this activity.
 */
public class MyFavorActivity extends EntranceActivity implements TabLayout.TabChangeListener,
        TencentMedia.OnMediaReadyListener, ScrollModeController.ScrollModeListener,
        FavorManager.FavorDataListener, MyFavorFragment.FragmentListener {

    public static final String TAG = "MyFavorActivity";
    public static final String TAB_ID = "tab_id";
    public static final String TAB_NAME = "tab_name";

    /**
     * Empty marker event; receiving one on the bus triggers a data refresh.
     */
    public static class HistoryChangeEvent {
    }

    private TabLayout mTabLayout;
    private MetroViewPager mViewPager;
    private FavorPagerAdapter mViewPageAdapter;

    /**
     * Uses the same index as the tab titles: fragment i shows page i, and tab tags, pager items
     * and manager callbacks all use that index.
     */
    List<MyFavorFragment> mPageList;
    private int mSelectedPosition = -1;
    private TextView mNotice;

    private boolean mIsInDeleteMode = false;
    private boolean mIsInTouchMode = false;
    private ScrollModeController mScrollModeController;

    /**
     * Removed from the tab layout's message queue in onDestroy.
     */
    private Runnable mSyncTask = new SyncTaskRunnable(this);

    Context mContext = null;

    FavorManager mFavorDataController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!TencentMedia.isMediaInited()) {
            // Media is initialised asynchronously only when not yet ready, with this activity as
            // the ready listener.
            TencentMedia.asyncInitMedia(this);
        }
        setContentView(R.layout.my_favor_activity);
        AccountManager.addUserStatusListener(mUserStatusListener);

        bindBackendService();

        // The manager must exist before initView, which reads its page titles and pages to build
        // the tabs and fragments.
        mFavorDataController = new FavorManager(this);
        mFavorDataController.setListener(this);

        initView();

        EventBus.getDefault().register(this);

        SessionStatisticsManager.getInstance().startSession();

        // Used by dispatchKeyEvent and onDestroy, so it must be set before key events arrive.
        mScrollModeController = new ScrollModeController(this, 0);

        mContext = this;
    }

    @Override
    protected void onBindBackendService() {
        removeChaseDramaNotification();
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mNotice = (TextView) findViewById(R.id.notice);
        TextView titleView = (TextView) findViewById(R.id.title);

        Intent incomeIntent = getIntent();
        String titleStr = incomeIntent.getStringExtra("extra_title");
        if (StringUtil.isNotEmpty(titleStr)) {
            titleView.setText(titleStr);
        }
        mViewPager = (MetroViewPager) findViewById(R.id.viewpager);
        mViewPager.setScanScroll(false);
        // Keeps two pages on each side of the current one alive, so neighbouring fragments are not
        // torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(2);

        // Touch mode is read once here and picks which edit notice text is shown.
        mIsInTouchMode = mTabLayout.isInTouchMode();
        onShowNoticeListener(true,
                ((mIsInTouchMode) ? getResources().getString(R.string.my_favor_edit_notice_touch)
                        : getResources().getString(R.string.my_favor_edit_notice)));
        // second argument is the layout of a single tab
        mTabLayout.setTabs(mFavorDataController.getPageTitles(), R.layout.my_favor_tab_item);
        mTabLayout.setOnTabChangedListener(this);
        initPageData();
    }

    /**
     * Builds one fragment per title; a null title list gives zero pages. The count is passed to
     * the manager before the adapter is attached.
     */
    private void initPageData() {
        mPageList = new ArrayList<MyFavorFragment>();
        List<String> tabs = mFavorDataController.getPageTitles();
        if (tabs != null) {
            int size = tabs.size();
            for (int i = 0; i < size; ++i) {
                mPageList.add(getPageFragment(tabs.get(i), i));
            }
        }
        mFavorDataController.setPageCount(mPageList.size());
        // The first tab is selected by default, matching pager item 0, whose fragment requests
        // default focus.
        mTabLayout.setDefaultSelectView(0);
        mViewPageAdapter = new FavorPagerAdapter(getSupportFragmentManager(),
                mPageList);
        mViewPager.setAdapter(mViewPageAdapter);
    }

    private void initOrRefreshData() {
        // Refresh is requested on each resume and history event, and skipped while the manager is
        // null.
        if (null == mFavorDataController) {
            return;
        }
        mFavorDataController.requestRefresh(-1);
    }

    private boolean handleBack() {
        // Always false, so back presses fall through to the default dispatch.
        return false;

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The scroll-mode controller sees every key event first. The current fragment can then
        // consume it before back handling and the default dispatch.
        mScrollModeController.onKeyEvent(event);
        if (getCurrentFragment().handlerEvent(event)) {
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK: {
                    if (handleBack()) {
                        return true;
                    }
                }
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        // The launcher task id is recorded only when the activity was opened as an entrance.
        if (mIsEntrance) {
            HomePageStatistics.getInstance().setWeboxLauncherTaskId(this.getTaskId());
        }
        NotificationCenter.cancelAll(this);
        initOrRefreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mContext = null;
        mScrollModeController.release();
        removeChaseDramaNotification();
        super.onDestroy();
        AccountManager.removeUserStatusListener(mUserStatusListener);
        EventBus.getDefault().unregister(this);
        mTabLayout.removeCallbacks(mSyncTask);
        // The manager is released after bus unregistration and sync task removal, so no history
        // event or sync run can reach it afterwards.
        if (mFavorDataController != null) {
            mFavorDataController.release();
        }
        SessionStatisticsManager.getInstance().endSession();
        System.gc();
    }

    /**
     * Order: the record is deleted, then synced, then every other page is refreshed (the fragment
     * already removed the row from its own page).
     */
    @Override
    public void onDeleteListener(DataHelper.DataWrapper data, int parentPosition, int childPosition) {
        mFavorDataController.updateItem(data, parentPosition);
        mFavorDataController.scheduleDelayedSave();
        mFavorDataController.refreshPagesExcept(parentPosition);
    }

    @Override
    public void onSelectListener(int position) {

    }

    @Override
    public void onNormalScrollListener() {
        // Normal scrolling re-enables image loading on the current page; fast scrolling below
        // turns it off.
        if (getCurrentFragment() != null) {
            getCurrentFragment().setLoadImage(true);
        }
    }

    @Override
    public void onFastScrollListener() {
        if (getCurrentFragment() != null) {
            getCurrentFragment().setLoadImage(false);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryChange(HistoryChangeEvent event) {
        initOrRefreshData();
    }

    @Override
    public void onShowLoadingView() {
        if (mPageList != null) {
            // Every page enters loading state, not just the current one.
            for (int i = 0; i < mPageList.size(); i++)
                mPageList.get(i).startLoadData();
        }

    }

    private MyFavorFragment getCurrentFragment() {
        if (mPageList == null)
            return null;
        // The current page is the pager's current item, which onTabChange sets from the tab tag.
        return mPageList.get(getCurrentPosition());

    }

    private int getCurrentPosition() {
        return mViewPager.getCurrentItem();

    }

    @Override
    public void onShowNoticeListener(boolean isShow, String notice) {
        if (mNotice == null) {
            return;
        }
        // Hiding uses INVISIBLE, so the notice keeps its layout space; the text is replaced only
        // when showing.
        setNoticeVisible(isShow);
        if (isShow) {
            mNotice.setText(notice);
        }

    }

    private void setNoticeVisible(boolean isVisible) {
        if (mNotice != null) {
            mNotice.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);

        }

    }

    @Override
    public void onRefreshPageData(int position, ArrayList<DataHelper.DataWrapper> datalist) {
        refreshPageData(position, datalist);
    }

    @Override
    public void onRefreshPageDataAfterData(int position, ArrayList<DataHelper.DataWrapper> datalist) {
        refreshPageDataAfterDelete(position, datalist);
    }

    private void refreshPageData(int position, ArrayList<DataHelper.DataWrapper> datalist) {
        // Positions at or beyond the page count are ignored; for example, position 3 with three
        // pages does nothing.
        if (mPageList == null || mPageList.size() <= position) {
            return;
        }
        mPageList.get(position).setData(datalist);

    }

    private void refreshPageDataAfterDelete(int position, ArrayList<DataHelper.DataWrapper> datalist) {
        // Same bounds rule as refreshPageData, but the fragment applies the list as a post-delete
        // refresh.
        if (mPageList == null || mPageList.size() <= position) {
            return;
        }
        mPageList.get(position).refreshDataAfterDelete(datalist);

    }

    /**
     * A field initializer runs before onCreate, so the listener exists when onCreate registers it.
     */
    private AccountListener mUserStatusListener = new UserStatusChangeListener(this);

    @Override
    public void onMediaReady() {
        // Called once media initialisation finishes; refreshUserInfo moves the work onto the UI
        // thread.
        refreshUserInfo();
    }

    @Override
    public void onTabChange(com.alvilin.easyvideo.widget.TabLayout parent, View view, int tag) {
        // The tab tag is used directly as the pager index, with smooth scrolling.
        mViewPager.setCurrentItem(tag, true);
    }

    /**
     * Serves the prebuilt fragments in mPageList rather than creating new ones in getItem. This
     * way the pager shows the same instances the activity updates.
     */
    public class FavorPagerAdapter extends FragmentPagerAdapter {
        private List<MyFavorFragment> fragments;

        public FavorPagerAdapter(FragmentManager fm, List<MyFavorFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // A null fragment list yields zero pages.
            return (this.fragments != null) ? this.fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }

    private void removeChaseDramaNotification() {
        // The backend call is guarded because it may throw; local notifications are cancelled
        // either way.
        try {
            if (mBackendService != null) {
                mBackendService.cancelNotification("alvilin.intent.action.CHASE_DRAMA_NOTIFICATION");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationCenter.cancelAll(this);
    }

    /**
     * Each fragment gets its position and title as arguments, the manager's page for that position
     * and this activity as its listener. Only position 0 requests default focus.
     */
    private MyFavorFragment getPageFragment(String title, int position) {
        MyFavorFragment fragment = new MyFavorFragment();

        if (position == 0) {
            fragment.setRequestDefaultFocus(true);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(TAB_ID, position);
        bundle.putString(TAB_NAME, title);
        fragment.setArguments(bundle);
        fragment.setVideoRecordLabel(mFavorDataController.getPage(position));
        fragment.setBaseFragmentListener(this);
        return fragment;
    }

    final void refreshUserInfo() {
        // Safe to call from any thread in the sense that the runnable always runs on the UI
        // thread.
        runOnUiThread(new RefreshUserInfoRunnable(this));
    }
}
