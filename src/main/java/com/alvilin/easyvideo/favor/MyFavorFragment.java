/*
 * Shows one tab of favorite or history rows, each a DataHelper.DataWrapper, in a horizontal
 * Leanback grid, and reports deletions, notices and selection to the host through
 * FragmentListener. The host hands in rows with setData or refreshDataAfterDelete.
 * initOrRefreshData then copies them into mRowsAdapter and shows the loading animation or the
 * empty hint around that. The menu key toggles a delete mode; in delete mode, clicking the focused
 * row removes it. Otherwise a click opens the row's program, asks to delete a row whose bookmark
 * is no longer valid, or opens the user center for the user-info row. mUserInfoIndex tracks where
 * the user-info row sits so that refreshUserInfo can update it in place.
 */
package com.alvilin.easyvideo.favor;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v17.leanback.OnItemLongClickListener;
import android.support.v17.leanback.onItemClickedListener;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.FocusHighlightHelper;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.account.AccountUtil;
import com.alvilin.backend.databaseIO.livevideo.VideoDbOperator;
import com.alvilin.common.application.EventReporter;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.common.entity.livevideo.UserInfo;
import com.alvilin.common.util.ProgramUtil;
import com.alvilin.datacenter.statistic.custom.PathStatistics;
import com.alvilin.easyvideo.util.DataHelper;
import com.alvilin.easyvideo.widget.MyFavorItemView;
import com.alvilin.easyvideo.widget.ProgramInvalidDialog;
import com.alvilin.easyvideo.widget.tvrecyclerview.BaseTvAdapter;
import com.alvilin.easyvideo.widget.tvrecyclerview.TvListAdapter;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;
import app.data.core.tab.PageEntry;
import com.alvilin.easyvideo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyFavorFragment extends Fragment implements ProgramInvalidDialog.OkListener,
        TvListAdapter.OnItemActionListener, BaseTvAdapter.TvGridScrollListener,
        onItemClickedListener, OnItemLongClickListener,
        FavorPresenterSelector.UserInfoListener {
    private static final String TAG = "FavorFragment";

    /**
     * Inflated once and cached. Later onCreateView calls return the same view, and onDestroyView
     * detaches it from its old parent so it can be attached again.
     */
    private View mView;
    HorizontalGridView mGridView;
    ArrayObjectAdapter mRowsAdapter;
    private FavorPresenterSelector mPresenterSelector;

    private int mTabIndex;
    private String mTabName;
    private PageEntry mLabel;
    private ProgramInvalidDialog mInvalidDialog;
    /**
     * Set when the invalid-program dialog opens; onConfirm deletes the row at this position.
     */
    private int mInvalidPosition;

    private ImageView mEmptyIcon;
    private ImageView mLoadingView;
    private TextView mEmptyTitle;
    private TextView mEmptySubtitle;
    /**
     * Set by onItemFocus. The delete-mode actions and clicks in delete mode act on this position.
     */
    int mSelectedPosition;

    private AnimationDrawable mLoadingAnim;

    /**
     * Rows handed in but not yet shown. initOrRefreshData empties and drops this list after
     * copying it. Because the reference is stored as given, the caller's own list is emptied as
     * well.
     */
    private ArrayList<DataHelper.DataWrapper> dataList;
    /**
     * Stays false until setData. Until then initOrRefreshData only hides the empty hint and may
     * show the loading animation.
     */
    private boolean isAlreadyFillData;
    private boolean isNeedRequestDefaultFocus;

    private Map<String, Integer> mEmptyIconRes = null;
    private boolean mIsInTouchMode = false;
    private boolean mIsInDeleteMode = false;

    /**
     * Stays -1 until the presenter selector reports the user-info row, and again once the rows are
     * replaced or that row is deleted. refreshUserInfo does nothing while it is -1.
     */
    private int mUserInfoIndex = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTabIndex = bundle.getInt("tab_id");
            mTabName = bundle.getString("tab_name");
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.my_favor_fragment, container, false);
            mGridView = (HorizontalGridView) mView.findViewById(R.id.list);

            // A touch screen (unless AccountUtil disables touch) gets a plain horizontal
            // LinearLayoutManager instead of the grid's own layout manager.
            mIsInTouchMode = mView.isInTouchMode() && !AccountUtil.isTouchDisabled();
            if (mIsInTouchMode) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                mGridView.setLayoutManager(layoutManager);
            }

            mPresenterSelector = new FavorPresenterSelector(getActivity());
            mPresenterSelector.setOnItemClickListener(this);
            mPresenterSelector.setOnItemLongClickListener(this);
            mPresenterSelector.setUserInfoListener(this);

            mGridView.setHasDeleteItemMode(true);
            mGridView.setItemAnimator(null);
            mGridView.setHasFixedSize(true);

            mRowsAdapter = new ArrayObjectAdapter(mPresenterSelector);
            ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(mRowsAdapter, null);

            FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, 1, false);
            mGridView.setAdapter(itemBridgeAdapter);

            mGridView.setOnChildSelectedListener(new ChildSelectedListener(this));

            // With no view cache, a row that leaves the screen is unbound at once.
            // FavorPresenter.onUnbindViewHolder then runs for it, and it is bound again on return.
            mGridView.setItemViewCacheSize(0);

            mEmptyIcon = (ImageView) mView.findViewById(R.id.empty_icon);
            mEmptyTitle = (TextView) mView.findViewById(R.id.empty_title);
            mEmptySubtitle = (TextView) mView.findViewById(R.id.empty_subtitle);

            mLoadingView = (ImageView) mView.findViewById(R.id.loading);
            // hideEmptyHint also needs listener, so this does nothing unless
            // setBaseFragmentListener was called before the view was created.
            hideEmptyHint();

            Drawable loadingDrawable = mLoadingView.getDrawable();
            if (loadingDrawable instanceof AnimationDrawable) {
                mLoadingAnim = (AnimationDrawable) loadingDrawable;
            }
            stopLoadingAnim();

            // Rows passed to setData before the view existed are shown here.
            initOrRefreshData(false);

            if (isNeedRequestDefaultFocus()) {
                mGridView.setDebug(true);
                mGridView.setHasDoneLayoutFirstTimeListener(
                        new HasDoneListener(MyFavorFragment.this));
            }
        }
        return mView;
    }

    /**
     * Stale positions are ignored: -1, or a position past the end after an earlier removal.
     */
    private void deleteItem(int position) {
        if (position != -1 && mRowsAdapter != null && mRowsAdapter.size() > position) {
            DataHelper.DataWrapper dataWrapper = (DataHelper.DataWrapper) mRowsAdapter.get(position);
            mRowsAdapter.remove(dataWrapper);
            // Rows after the deleted one move up by one.
            if (position <= mUserInfoIndex) {
                // For example, with the user-info row at 3, deleting 1 moves it to 2, deleting 3
                // makes it -1, and deleting 5 leaves it at 3.
                mUserInfoIndex = position == mUserInfoIndex ? -1 : mUserInfoIndex - 1;
            }
            // dataList is usually already null here because initOrRefreshData consumed it. When it
            // is not, the same index is removed from the pending list.
            if (dataList != null) {
                dataList.remove(position);
            }
            if (mRowsAdapter.size() == 0) {
                showEmptyHint();
            }

            // The host learns of the deletion only after the row has left the adapter; the
            // position passed is the one before removal.
            if (listener != null) {
                listener.onDeleteListener(dataWrapper, mTabIndex, position);
            }
        }
    }

    /**
     * The existing UserInfo object is changed in place rather than replaced, and the one row is
     * then re-bound. On logout only the logged-in flag is cleared, so the old name, avatar and
     * level stay in the object.
     */
    public void refreshUserInfo(UserInfo userInfo) {
        if (mUserInfoIndex != -1 && mRowsAdapter != null) {
            DataHelper.DataWrapper dataWrapper = (DataHelper.DataWrapper) mRowsAdapter.get(mUserInfoIndex);
            if (dataWrapper.hasUserInfo() && !dataWrapper.getUserInfo().equals(userInfo)) {
                if (userInfo != null && userInfo.isLoggedIn()) {
                    dataWrapper.getUserInfo().setLoggedIn(userInfo.isLoggedIn());
                    dataWrapper.getUserInfo().setName(userInfo.getName());
                    dataWrapper.getUserInfo().setAvatar(userInfo.getAvatar());
                    dataWrapper.getUserInfo().setLevel(userInfo.getLevel());
                } else {
                    dataWrapper.getUserInfo().setLoggedIn(false);
                }
                mRowsAdapter.notifyArrayItemRangeChanged(mUserInfoIndex, 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mView != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public FragmentListener listener;

    public void setBaseFragmentListener(FragmentListener listener) {
        this.listener = listener;
    }

    /**
     * Marks the data as arrived, so later refreshes can rebuild the rows.
     */
    public void setData(ArrayList<DataHelper.DataWrapper> dataList) {
        this.isAlreadyFillData = true;
        this.dataList = dataList;
        initOrRefreshData(false);
    }

    private String getLabelTitle() {
        return getVideoRecordLabel() != null ? getVideoRecordLabel().name : "";
    }

    /**
     * Added to click events as "parent_events" only when it is non-null.
     */
    private Serializable KEY_PARENT_EVENTS;

    private void onItemClick(DataHelper.DataWrapper dataWrapper, int position) {
        // Any click in delete mode leaves delete mode. The row is deleted only when the clicked
        // position is the focused one; a click elsewhere just cancels delete mode.
        if (mIsInDeleteMode) {
            setDeleteMode(false);
            updateDeleteMode(mSelectedPosition);
            if (mSelectedPosition == position) {
                deleteItem(position);
            }
            return;
        }

        // A valid bookmark reports a click event and opens one of three screens by bookmark kind.
        // An invalid one stores its position and asks to delete it through the dialog.
        if (dataWrapper.hasBookmark()) {
            Bookmark bookmark = dataWrapper.getBookmark();

            if (bookmark.isValid()) {
                PathStatistics.getInstance().pushEntrance(mTabName).choosePath();
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.PRE_PAGE", "my_history");
                bundle.putString("intent.extra.pre_info", bookmark.title);

                StatisticParams<String, Object> eventParams = com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder.buildBookmarkEvent(bookmark, position);
                eventParams.put("sub_title", getLabelTitle());
                if (KEY_PARENT_EVENTS != null) {
                    eventParams.put("parent_events", KEY_PARENT_EVENTS);
                }
                EventReporter.report(eventParams);
                bundle.putSerializable("parent_events", eventParams.toParentEvents());

                if (bookmark.isZone()) {
                    ProgramUtil.openZonePlayActivity(getActivity(), bookmark);
                } else if (bookmark.isZoneProgram()) {
                    ProgramUtil.openZonePlayActivity(getActivity(), String.valueOf(bookmark.zoneId),
                            bookmark.programId);
                    // For a zone program, the stored record for programId is deleted right after
                    // the play screen is opened.
                    VideoDbOperator.deleteRecord(bookmark.programId);
                } else {
                    ProgramUtil.openProgramInfoActivity(getActivity(), bookmark,
                            bundle, "FavorFragment");
                }
            } else {
                mInvalidPosition = position;
                showInvalidDialog();
            }
        } else if (dataWrapper.hasUserInfo()) {
            jumpToUserActivity();
        }
    }

    private void jumpToUserActivity() {
        PathStatistics.getInstance().pushEmptyEntrance();

        // Reports an entrance event built from the label title and marks it as the account entry.
        // The event's parent chain is passed to the user center; it is null when no event was
        // built.
        StatisticParams<String, Object> eventParams = com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder.buildEntranceEvent("观看历史", getLabelTitle());
        if(eventParams != null){
            eventParams.put("mark","我的账号");
            EventReporter.report(eventParams);
        }
        ArrayList<HashMap<String, Object>> eventParentHistoryMap = null;
        if(eventParams != null){
            eventParentHistoryMap = eventParams.toParentEvents();
        }
        com.alvilin.account.AccountManager.startUserCenter(getActivity(),eventParentHistoryMap);
    }

    public void setRequestDefaultFocus(boolean isRequest) {
        isNeedRequestDefaultFocus = isRequest;
    }

    public boolean isNeedRequestDefaultFocus() {
        return isNeedRequestDefaultFocus;
    }

    @Override
    public void onConfirm() {
        deleteItem(mInvalidPosition);
    }

    private void setDeleteMode(boolean isDeleteMode) {
        mIsInDeleteMode = isDeleteMode;
        // The delete notice appears only when entering delete mode with a selection. Leaving
        // delete mode shows the edit notice again, and each has a touch-screen variant.
        int resId = (mIsInDeleteMode && mSelectedPosition != -1) ? (mIsInTouchMode ? R.string.my_favor_delete_notice_touch : R.string.my_favor_delete_notice)
                : (mIsInTouchMode ? R.string.my_favor_edit_notice_touch : R.string.my_favor_edit_notice);

        if (listener != null) {
            listener.onShowNoticeListener(true, getString(resId));
        }
    }

    private void updateDeleteMode(int selectPosition) {
        if( mGridView == null){
            return;
        }
        // Only an on-screen view is updated. A selected row scrolled out of view keeps its
        // previous look.
        View view = mGridView.getLayoutManager().findViewByPosition(selectPosition);
        if (view != null && view instanceof MyFavorItemView) {
            ((MyFavorItemView) view).enableDeleteMode(mIsInDeleteMode);
        }
    }

    /**
     * Only key-down events are handled. Enter and D-pad center pass through so that the click path
     * performs the delete. Any other key besides menu and back leaves delete mode and returns
     * false.
     */
    public boolean handlerEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    return handlerMenu();
                case KeyEvent.KEYCODE_BACK:
                    return handlerBack();
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    break;
                default:
                    if (mIsInDeleteMode) {
                        setDeleteMode(false);
                        updateDeleteMode(mSelectedPosition);
                    }
            }
        }
        return false;
    }

    public boolean handlerMenu() {
        try {
            if (mRowsAdapter == null) {
                return false;
            }
            // Without grid focus the menu key is consumed and delete mode is left unchanged. With
            // focus it toggles delete mode and still returns false.
            if (!mGridView.hasFocus()) {
                return true;
            }
            setDeleteMode(!mIsInDeleteMode);
            updateDeleteMode(mSelectedPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private void showInvalidDialog() {
        // Created on first use and reused afterwards; its OK button calls onConfirm.
        if (mInvalidDialog == null) {
            mInvalidDialog = new ProgramInvalidDialog(getActivity());
            mInvalidDialog.setTitle(R.string.program_invalid_title);
            mInvalidDialog.setContent(R.string.program_invalid_content);
            mInvalidDialog.setOkListener(this);

        }
        mInvalidDialog.show();
    }

    private void startLoadingAnim() {
        // Does nothing while the animation is already running, or when the loading view has no
        // AnimationDrawable.
        if (mLoadingView != null && mLoadingAnim != null && !mLoadingAnim.isRunning()) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingAnim.start();
        }
    }

    private void stopLoadingAnim() {
        if (mLoadingView != null && mLoadingAnim != null) {
            mLoadingAnim.stop();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void hasUserInfoListener(DataHelper.DataWrapper userItem) {
        // Stores -1 if userItem is not currently in the adapter.
        mUserInfoIndex = mRowsAdapter.indexOf(userItem);
    }

    public interface FragmentListener {
        void onDeleteListener(DataHelper.DataWrapper itemWrapper, int tabIndex, int itemIndex);

        void onShowNoticeListener(boolean show, String text);

        void onSelectListener(int selectedIndex);
    }

    public PageEntry getVideoRecordLabel() {
        return mLabel;
    }

    public void setVideoRecordLabel(PageEntry label) {
        this.mLabel = label;
    }

    /**
     * A null list counts as unchanged. Otherwise a different size, or the first unequal pair by
     * equals, means changed. For example, three rows against three new rows whose second differs
     * returns true at i = 1.
     */
    private boolean isDataChanged(ArrayList<DataHelper.DataWrapper> newList) {
        if (newList == null) {
            return false;
        }
        int size = newList.size();
        if (size != mRowsAdapter.size()) {
            return true;
        }
        for (int i = 0; i < size; i++) {
            DataHelper.DataWrapper newWrapper = newList.get(i);
            DataHelper.DataWrapper oldWrapper = (DataHelper.DataWrapper) mRowsAdapter.get(i);
            if (!newWrapper.equals(oldWrapper)) {
                return true;
            }
        }
        return false;
    }

    /**
     * forceRefresh rebuilds even when the rows compare equal; refreshDataAfterDelete uses it.
     */
    private void initOrRefreshData(boolean forceRefresh) {
        if (!isAlreadyFillData) {
            hideEmptyHint();
            if (getUserVisibleHint()) {
                startLoadingAnim();
            }
            return;
        }

        if (mGridView == null || mRowsAdapter == null) {
            return;
        }

        // After dataList has been consumed it is null, so later calls from setUserVisibleHint or
        // onDataChanged land here and only update the hint and the animation.
        if (!forceRefresh && !isDataChanged(dataList)) {
            if (!hasData()) {
                showEmptyHint();
            }
            stopLoadingAnim();
            return;
        }

        if (mRowsAdapter.size() > 0) {
            // Only when the old rows existed.
            mGridView.resetPositionStatus(-1);
        }

        mRowsAdapter.clear();
        // The selector reports the user-info row again when the new rows are bound.
        mUserInfoIndex = -1;
        mRowsAdapter.addAll(0, dataList);
        // The rows now live only in mRowsAdapter. The next refresh needs a new list from setData
        // or refreshDataAfterDelete.
        dataList.clear();
        dataList = null;
        stopLoadingAnim();
        if (mRowsAdapter.size() == 0) {
            // With no rows, the first-layout listener installed in onCreateView is removed.
            mGridView.setHasDoneLayoutFirstTimeListener(null);
            showEmptyHint();
        } else {
            hideEmptyHint();
        }
    }

    private void hideEmptyHint() {
        // All three hint views, the grid and the host listener must exist; before onCreateView, or
        // without a listener, the hint keeps its current state.
        if (mEmptyIcon != null && mEmptyTitle != null && mEmptySubtitle != null && mGridView != null && listener != null) {
            mEmptyIcon.setVisibility(View.INVISIBLE);
            mEmptyTitle.setVisibility(View.INVISIBLE);
            mEmptySubtitle.setVisibility(View.INVISIBLE);
        }
    }

    private void showEmptyHint() {
        // Maps the label's key to an empty-state picture; the map is built once. Without a label
        // the hint is not shown at all.
        if (mEmptyIconRes == null) {
            mEmptyIconRes = new HashMap<>();
            mEmptyIconRes.put("all", R.drawable.favor_empty_history);
            mEmptyIconRes.put("chase_drama", R.drawable.favor_empty_favorite);
            mEmptyIconRes.put("fav", R.drawable.favor_empty_favorite);
            mEmptyIconRes.put("fav_chase_drama", R.drawable.favor_empty_favorite);
            mEmptyIconRes.put("history", R.drawable.favor_empty_history);
            mEmptyIconRes.put("like", R.drawable.favor_empty_favorite);
        }
        if (getVideoRecordLabel() != null) {
            mEmptyIcon.setImageResource(mEmptyIconRes.get(getVideoRecordLabel().key));
            mEmptyIcon.setVisibility(View.VISIBLE);
            mEmptyTitle.setVisibility(View.VISIBLE);
            mEmptySubtitle.setVisibility(View.VISIBLE);
            // The subtitle comes from the label and is rendered as HTML; the title keeps its text
            // from the layout.
            mEmptySubtitle.setText(Html.fromHtml(getVideoRecordLabel().emptySubtitle));
        }
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item) {
        // The position comes from the clicked view rather than from item, so it matches the
        // adapter's current order.
        int position = mGridView.getPositionByView(itemViewHolder.view);
        if (position == -1) {
            return;
        }
        if (mRowsAdapter != null && mRowsAdapter.size() > position) {
            DataHelper.DataWrapper dataWrapper = (DataHelper.DataWrapper) mRowsAdapter.get(position);
            if (dataWrapper == null) {
                return;
            }
            onItemClick(dataWrapper, position);
        }
    }

    @Override
    public void onItemFocus(View itemView, int position) {
        if (position == -1) {
            return;
        }
        mSelectedPosition = position;

        if (listener != null) {
            // A null text is passed with show set to true, and the focused index goes to the host.
            listener.onShowNoticeListener(true, null);
            listener.onSelectListener(position);
        }
    }

    public boolean handlerBack() {
        // Back is consumed only to leave delete mode; otherwise it goes on to the host.
        if (mIsInDeleteMode) {
            setDeleteMode(false);
            updateDeleteMode(mSelectedPosition);
            return true;
        }
        return false;
    }

    public boolean hasData() {
        return mRowsAdapter != null && mRowsAdapter.size() > 0;
    }

    @Override
    public void onScroll(RecyclerView recyclerView, int dx) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden stops the animation and turns off image loading for new binds. Becoming
        // visible turns it back on, loads the pictures of attached rows, and refreshes the data.
        // Before onCreateView, mPresenterSelector and mGridView are null, so only the loading
        // state changes.
        if (!isVisibleToUser) {
            stopLoadingAnim();
            setLoadImage(false);
        } else {
            setLoadImage(true);
            initOrRefreshData(false);
        }
    }

    public void setLoadImage(boolean isLoadImage) {
        if (mPresenterSelector != null) {
            mPresenterSelector.setEnabled(isLoadImage);
            if (isLoadImage) {
                mPresenterSelector.loadVisibleImages(mGridView);
            }
        }
    }

    /**
     * isAlreadyFillData is not set here, so before the first setData this call only shows the
     * loading state.
     */
    public void refreshDataAfterDelete(ArrayList<DataHelper.DataWrapper> dataList) {
        this.dataList = dataList;
        initOrRefreshData(true);
    }

    public void onDataChanged() {
        initOrRefreshData(false);
    }

    /**
     * Clicks from TvListAdapter act only on bookmark rows; the user-info row is ignored on this
     * path.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (position == -1) {
            return;
        }
        if (mRowsAdapter != null && mRowsAdapter.size() > position) {
            DataHelper.DataWrapper dataWrapper = (DataHelper.DataWrapper) mRowsAdapter.get(position);
            if (dataWrapper == null) {
                return;
            }
            if (dataWrapper.hasBookmark()) {
                onItemClick(dataWrapper, position);
            }
        }
    }

    public void startLoadData() {
        // The loading animation starts only while the tab is visible and still has no rows. The
        // empty hint is hidden either way.
        if (getUserVisibleHint() && mRowsAdapter != null && mRowsAdapter.size() == 0) {
            startLoadingAnim();
        }
        hideEmptyHint();
    }
}
