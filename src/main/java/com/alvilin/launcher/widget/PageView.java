/*
 * Manages one launcher page. It builds item views from a list of cells into a PageLayout, keyed by
 * grid rectangle, and adds recommended-program tiles to the right of them. setItems rebuilds every
 * view when the set of rectangles changes, and otherwise swaps content in place. While the page is
 * selected and already populated, setItems keeps the new list until the page is deselected. When a
 * recommend tag is given, fetches are queued on the handler with a retry count in arg1, and each
 * server response schedules the next fetch.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import app.core.api.json.parser.program.ProgramListParser;
import app.core.api.json.parser.program.ProgramParser;
import com.alvilin.base.util.ScaleUtil;

import com.alvilin.base.setting.DeviceCompatibilitySetting;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.HttpUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ProgramInfo;
import com.alvilin.common.api.impl.types.ProgramInfoList;
import com.alvilin.critical.http.HttpConnectManager;
import com.alvilin.critical.http.OnRequestListener;
import com.alvilin.critical.http.Request;
import com.alvilin.critical.http.Response;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.config.Cell;
import com.alvilin.launcher.config.CellRect;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.metro.MetroController;
import com.alvilin.launcher.metro2.MetroUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class PageView implements IPageView,
		OnRequestListener {
	private static final String TAG = "PageView";

	private static final int ITEM_MAP_INIT_SIZE = 15;

	/**
	 * Item at grid position (1,1). focus() targets it, and so does a forced refresh. It is null
	 * when no cell sits there.
	 */
	private PageWidget mFirstItemView;
	/**
	 * Item views keyed by cell rectangle, in the order of the cell list. Its key set is compared
	 * with a new list's rectangles to choose between a full rebuild and an in-place update.
	 */
	private final LinkedHashMap<CellRect, PageWidget> mItemMap = new LinkedHashMap<CellRect, PageWidget>();

	private Context mContext;
	private PageLayout mPageLayout;
	private TabView mTabView;
	private int mIndex;
	private boolean mIsSelected;
	/**
	 * Index of the currently selected page. isPreloadImage uses it to decide whether this page is
	 * near enough to preload.
	 */
	private int mSelectedIndex;
	private boolean mTabFocused;
	/**
	 * Set when setItems is called while this page is selected and populated. The list waiting in
	 * mNextItems is applied when the page is deselected.
	 */
	boolean mNeedReplace;
	List<Cell> mNextItems;
	/**
	 * True while refresh() runs. It lets setItems skip deferral and focus the first item.
	 */
	boolean mForceRefresh;

	// 换常用推广参数
	private final List<ProgramInfo> mRecommendPrograms = new ArrayList<ProgramInfo>();
	/**
	 * Views built from mRecommendPrograms. They are removed and recreated together.
	 */
	private final List<ItemView> mRecommendItemViews = new ArrayList<ItemView>();
	/**
	 * Tab sent with the recommend request. When it is empty, no fetch is ever scheduled from the
	 * constructor.
	 */
	private final String mRecommendTag;

	static final int MSG_REQUEST_RECOMMEND_PROGRAM = 1;
	/**
	 * Thirty minutes, in milliseconds, between fetches after any response.
	 */
	private static final int REQUEST_RECOMMEND_DURATION = 30 * 60 * 1000;
	private Handler mHandler = new PageViewHandler(this);
	/**
	 * Largest leftMargin + width among the grid items, in pixels. Recommend columns start one
	 * divider past it.
	 */
	private int mRightEdge;

	/**
	 * Item side scaled from 216 px on a 720 px high screen. On a 1080 px screen this gives
	 * 216*1080/720 = 324.
	 */
	public static final int ITEM_VIEW_STANDARD_SIDE_LENGTH = Math.round(216 * ScaleUtil.screenHeight / 720f);
	/**
	 * Gap between items: 6 px at 720 height, 9 px at 1080.
	 */
	public static final int ITEM_VIEW_DIVIDER_WIDTH = Math.round(6 * ScaleUtil.screenHeight / 720f);

	/**
	 * Recommend tiles are 68% as wide as a standard item. At a 324 px side that is (int) 220.32 =
	 * 220.
	 */
	public static final int RECOMMEND_ITEM_WIDTH = (int) (ITEM_VIEW_STANDARD_SIDE_LENGTH * 0.68);
	public static final int RECOMMEND_ITEM_HEIGHT = ITEM_VIEW_STANDARD_SIDE_LENGTH;

	public PageView(Context context, int index, String recommendTag, int defaultIndex) {
		mContext = context;
		mIndex = index;

		LogUtil.d(TAG, "PageView: recommendTag = " + recommendTag);

		mRecommendTag = recommendTag;

		// init page layout
		mPageLayout = new PageLayout(mContext);
		// Only the page whose index equals defaultIndex is marked as the default page.
		if (defaultIndex == index) {
			mPageLayout.setDefaultPage(true);
		}

		if (StringUtil.isNotEmpty(mRecommendTag)) {
			// arg1 carries the retries left (3). The first fetch waits two seconds.
			Message msg = Message.obtain(mHandler, MSG_REQUEST_RECOMMEND_PROGRAM, 3, 0);
			mHandler.sendMessageDelayed(msg, 2000);
		}
	}

	/**
	 * Detaches recommend views from the layout only. Callers clear mRecommendItemViews themselves.
	 */
	private void cleanRecommendView() {
		for (ItemView item : mRecommendItemViews) {
			mPageLayout.removeView(item.getView());
		}
	}

	/**
	 * Wraps a program in a Cell with an empty CellRect and an ItemContent whose action and extras
	 * identify the program. The series and trailer extras are "true" only when the field equals 1.
	 */
	private ItemView createItemView(ProgramInfo program) {
		ItemContent itemContent = new ItemContent();
		itemContent.setBackground(program.background);
		itemContent.setLabel(program.label);
		itemContent.setLabelStatus(1);
		itemContent.setAction("alvilin.intent.action.LIVE_VIDEO.PROGRAM_INFO");
		Map<String, String> map = new HashMap<String, String>();
		map.put("intent.extra.CATEGORY_ID", String.valueOf(program.categoryId));
		map.put("intent.extra.PROGRAM_ID", program.id);
		map.put("is_series", String.valueOf(program.series == 1));
		map.put("is_trailer", String.valueOf(program.trailer == 1));
		itemContent.setData(map);

		Cell cell = new Cell();
		cell.setId(program.id);
		cell.setLocation(new CellRect());
		cell.setContent(itemContent);

		return new ItemView(mContext, this, cell, mIndex);
	}

	/**
	 * Finds an existing view by the cell's rectangle. Returns null for a null cell, a cell without
	 * a location, or an empty map.
	 */
	private PageWidget getItemView(Cell cell) {
		if (CollectionUtil.isEmpty(mItemMap) || cell == null) {
			return null;
		}

		CellRect location = cell.getLocation();
		if (location == null) {
			return null;
		}

		return mItemMap.get(location);
	}

	/**
	 * Sends a GET for the recommend layout of mRecommendTag, with this page as listener. If
	 * sending fails or throws, it requeues itself 500 ms later with one retry fewer. Starting at
	 * 3, that allows at most four attempts; at 0 it stops.
	 */
	final void requestRecommendProgram(int requestTime) {
		boolean send = false;
		try {
			Request request = new Request(UrlParamsModel.getHttpUrl(
					"recommend_layout"));
			request.addUriParam(new BasicNameValuePair("tab", mRecommendTag));
			request.setRefreshServerHostKey(UrlParamsModel
					.getHttpHostKey("recommend_layout"));
			request.setRequestType(3);
			request.setOnRequestListener(this);
			request.setHasCacheControl(true);
			request.setHttpHead(HttpUtil.getBaseHttpHeader());
			send = HttpConnectManager.getInstance().doGet(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!send && requestTime > 0) {
			Message msg = Message.obtain(mHandler,
					MSG_REQUEST_RECOMMEND_PROGRAM, requestTime - 1, 0);
			mHandler.sendMessageDelayed(msg, 500);
		}
	}

	/**
	 * Rebuilds the recommend tiles when the list differs from the stored one or forceRefill is
	 * set. Tiles fill two-row columns right of the grid: index i goes to column i/2, row i%2. For
	 * example, i=3 sits in the lower row at leftMargin mRightEdge + divider + (width + divider).
	 */
	final void updateRecommendPrograms(List<ProgramInfo> programs, boolean forceRefill) {
		LogUtil.d(TAG, "updateRecommendPrograms: " + programs);

		if (!mRecommendPrograms.equals(programs) || forceRefill) {
			LogUtil.d(TAG, "updateRecommendPrograms:2 " + programs);
			cleanRecommendView();
			mRecommendItemViews.clear();
			// Kept, so a relayout can put the columns back and an unchanged answer rebuilds nothing.
			if (programs != mRecommendPrograms) {
				mRecommendPrograms.clear();
				mRecommendPrograms.addAll(programs);
			}

			for (int i=0; i<programs.size(); ++i) {
				ItemView itemView = createItemView(programs.get(i));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RECOMMEND_ITEM_WIDTH, RECOMMEND_ITEM_HEIGHT);
				params.leftMargin = mRightEdge + ITEM_VIEW_DIVIDER_WIDTH + (RECOMMEND_ITEM_WIDTH + ITEM_VIEW_DIVIDER_WIDTH) * (i/2);
				params.topMargin = (RECOMMEND_ITEM_HEIGHT + ITEM_VIEW_DIVIDER_WIDTH) * (i%2);
				mPageLayout.addItem(itemView.getView(), params);
				mRecommendItemViews.add(itemView);
			}

			// An unselected page shows its tab flag so new recommendations get noticed.
			if (!isSelected()) {
				showFlag(true);
			}
		}
	}

	@Override
	public void destroy() {
		// Drops pending fetches and posted runnables first, so none of them runs against torn-down
		// views.
		mHandler.removeCallbacksAndMessages(null);
		mPageLayout.removeAllViews();

		for (PageWidget item : mItemMap.values()) {
			if (null != item) {
				item.destroy();
			}
		}

		for (PageWidget item : mRecommendItemViews) {
			if (null != item) {
				item.destroy();
			}
		}
	}

	@Override
	public void focus() {
		if (mFirstItemView != null) {
			mFirstItemView.focus();
		}
	}

	@Override
	public PageLayout getPageView() {
		return mPageLayout;
	}

	@Override
	public TabView getTabView() {
		return mTabView;
	}

	@Override
	public String getTitle() {
		return mTabView == null ? null : mTabView.getTitle();
	}

	@Override
	public boolean hasNotice() {
		for (PageWidget item : mItemMap.values()) {
			if (null != item && item.hasNotice()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean isPreloadImage() {
		// Preload when within one page of the selected page, or only on the selected page itself
		// for low image config devices.
		return Math.abs(mIndex - mSelectedIndex) <= (DeviceCompatibilitySetting.isLowImgConfigDevice() ? 0 : 1);
	}

	@Override
	public boolean isSelected() {
		return mIsSelected;
	}

	@Override
	public void onClearRequest(int index) {
		for (PageWidget item : mItemMap.values()) {
			if (item != null) {
				item.clearRequest();
			}
		}
	}

	@Override
	public void onClick(View itemView) {
		if (mNeedReplace) {
			// When a replacement list is waiting, a refresh runnable is posted one second after
			// the click.
			mHandler.postDelayed(new PageViewRefreshRunnable(this), 1000);
		}
	}

	@Override
	public void onFocusChange(View itemView, boolean focus) {
		mTabFocused = focus;
	}

	@Override
	public void onRecycleImage(int index) {
		for (PageWidget item : mItemMap.values()) {
			if (item != null) {
				item.recycleImage();
			}
		}
	}

	@Override
	public void onRefreshImage(int index) {
		for (PageWidget item : mItemMap.values()) {
			if (item != null) {
				item.preloadImage();
			}
		}
	}

	/**
	 * Parses the body as a JSON array of programs. A non-empty result is posted to the handler
	 * thread for display. Whatever the outcome, the next fetch is queued in 30 minutes with a
	 * fresh retry count of 3.
	 */
	@Override
	public void onResponse(Request request, int requestType,
			Response httpResponse) {
		try {
			if (httpResponse != null
					&& httpResponse.getState() == Response.STATE_OK
					&& httpResponse.getResultData() != null) {
				JSONArray result = new JSONArray((String) httpResponse
						.getResultData());

				LogUtil.d(TAG, "onResponse: " + httpResponse.getResultData());

				ProgramInfoList p = new ProgramListParser(new ProgramParser()).parse(result);

				LogUtil.d(TAG, "onResponse: p = " + p);

				if (CollectionUtil.isNotEmpty(p)) {
					mHandler.post(new RecommendProgramsRunnable(this, p));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// parse data error or not has data, still request after 30 min
		Message msg = Message.obtain(mHandler, MSG_REQUEST_RECOMMEND_PROGRAM,
				3, 0);
		mHandler.sendMessageDelayed(msg, REQUEST_RECOMMEND_DURATION);
	}

	/**
	 * On selection, records the index, hides the tab flag when the page is empty or no item has a
	 * notice, and marks the page selected. On deselection, applies any waiting list and resets the
	 * layout. If applying throws, the metro controller is reset and the method returns early.
	 */
	@Override
	public void onSelect(View itemView, boolean select, int index) {
		if (select) {
			mSelectedIndex = index;
		}

		if (select) {
			if (CollectionUtil.isNotEmpty(mItemMap)) {
				if (!hasNotice()) {
					// 无状态则隐藏小红点
					mTabView.showFlag(false);
				} else if (!mIsSelected) {
				}
			} else {
				// 无数据则隐藏小红点
				mTabView.showFlag(false);
			}
			mIsSelected = true;
		} else {
			if (mPageLayout != null) {
				// Cleared before setItems so the waiting list is not deferred again.
				mIsSelected = false;

				if (mNeedReplace) {
					try {
						setItems(mNextItems);
					} catch (Throwable e) {
						MetroController.getInstance().reset();
						return;
					}
					mNeedReplace = false;
					mNextItems = null;
				}

				mPageLayout.reset();
			}
		}
	}

	@Override
	public void pause() {
		for (PageWidget item : mItemMap.values()) {
			if (null != item) {
				item.pause();
			}
		}

		for (PageWidget item : mRecommendItemViews) {
			if (null != item) {
				item.pause();
			}
		}
	}

	/**
	 * Makes setItems apply the list at once, even on the visible page. On failure the metro
	 * controller is reset.
	 */
	@Override
	public void refresh(List<Cell> items) {
		mForceRefresh = true;
		try {
			setItems(items);
		} catch (Throwable e) {
			e.printStackTrace();
			MetroController.getInstance().reset();
			return;
		}
		mForceRefresh = false;
	}

	@Override
	public void reset() {
	}

	@Override
	public void resume() {
		for (PageWidget item : mItemMap.values()) {
			if (null != item) {
				item.resume();
			}
		}

		for (PageWidget item : mRecommendItemViews) {
			if (null != item) {
				item.resume();
			}
		}
	}

	/**
	 * Returns true only when views changed, the page is not selected, and it already had items. A
	 * first fill therefore reports false.
	 */
	@Override
	public boolean setItems(List<Cell> items) {
		if (CollectionUtil.isEmpty(items)) {
			return false;
		}

		// The visible, populated page is not redrawn under the user. The list waits in mNextItems
		// unless this is a forced refresh.
		if (mIsSelected && !mItemMap.isEmpty() && !mForceRefresh) {
			mNeedReplace = true;
			mNextItems = items;
			return false;
		}

		boolean result = false;
		boolean noItem = mItemMap.isEmpty();

		// Compares rectangle sets regardless of order, so the same grid with new content takes the
		// cheaper in-place path.
		boolean layoutUnchanged = new HashSet<CellRect>(
				MetroUtils.extractLayouts(items))
				.equals(mItemMap.keySet());

		if (!layoutUnchanged) {
			Map<CellRect, RelativeLayout.LayoutParams> layoutParams =
					MetroUtils.computeLayout(MetroUtils.extractLayouts(items), ITEM_VIEW_STANDARD_SIDE_LENGTH, ITEM_VIEW_DIVIDER_WIDTH);

			// An empty layout result keeps the old views and returns false.
			if (CollectionUtil.isNotEmpty(layoutParams)) {
				for (PageWidget item : mItemMap.values()) {
					item.destroy();
				}

				mItemMap.clear();
				mFirstItemView = null;
				mPageLayout.removeAllViews();

				// Recomputed below from the rightmost extent of the new grid.
				mRightEdge = 0;

				// draw items.
				for (Cell cell : items) {
					if (cell != null) {
						CellRect key = cell.getLocation();
						RelativeLayout.LayoutParams param = layoutParams.get(key);
						if (param.leftMargin + param.width > mRightEdge) {
							mRightEdge = param.leftMargin + param.width;
						}

						ItemView itemView = new ItemView(mContext, PageView.this, cell, mIndex);
						mItemMap.put(key, itemView);

						mPageLayout.addItem(itemView.getView(), param);
						if (key.getPosX() == 1 && key.getPosY() == 1) {
							mFirstItemView = itemView;
						}

						if (isSelected() && ItemView.sIsInMetroVisible) {
							itemView.reportPVEvent();
						}
					}
				}

				// add recommend views.
				if (CollectionUtil.isNotEmpty(mRecommendPrograms)) {
					// The rebuild cleared the layout, so stored recommendations are re-added
					// against the new right edge.
					updateRecommendPrograms(mRecommendPrograms, true);
				}

				// focus first item.
				if (mFirstItemView != null && mForceRefresh) {
					mFirstItemView.focus();
					mPageLayout.refreshLastFocus(mFirstItemView.getView());
				}

				result = true;
			}
		} else {
			for (Cell cell : items) {
				PageWidget item = getItemView(cell);
				if (item != null) {
					// update view content.
					boolean local = item.replaceContent(cell.getContent());
					// result becomes true once any item reports that its content changed.
					if (result || local) {
						result = true;
					}

					item.replaceUrl(cell.getUrl());
				}
			}
		}

		return result && !mIsSelected && !noItem;
	}

	@Override
	public void setSelectedPageIndex(int index) {
		mSelectedIndex = index;
	}

	@Override
	public void setTabView(TabView tabView) {
		mTabView = tabView;
	}

	@Override
	public boolean setTitle(String title) {
		if (StringUtil.isEmpty(title)) {
			return false;
		}

		return mTabView != null ? mTabView.setTitle(title) : false;
	}

	@Override
	public void showFlag(boolean show) {
		if (mTabView != null) {
			mTabView.showFlag(show);
		}
	}

}
