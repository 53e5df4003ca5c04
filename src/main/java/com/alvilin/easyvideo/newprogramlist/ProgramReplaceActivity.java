/*
 * Shows one category's program list with a category column on the left, a filter popup, optional
 * top recommendations and a VIP button. Clicks on categories, filters and items change the query
 * state in mHolder or mTagHolder and ask ProgramDataController for data. Results come back through
 * onNotifyDatas and onResponseError, which post MSG_ codes to mHandler on the main looper.
 * Page-view statistics run on mPreloadHandler, a handler on one background thread shared by all
 * instances. Scroll callbacks queue a pre-collect message, preProcessCollectPvEvent schedules a
 * delayed collect for the newly visible range, and collectPVEvent(Message) reports it. Filter
 * choices are saved to ParamCache per category in onStop and restored by choiceClicked.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v17.leanback.widget.VerticalGridView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.account.AccountListener;
import com.alvilin.account.AccountManager;
import com.alvilin.account.VipInfo;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.JsonUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.activity.MediaInfoActivity;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramResult;
import com.alvilin.common.application.EventReporter;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.util.ProgramUtil;
import com.alvilin.common.widget.LoadingView;
import com.alvilin.datacenter.statistic.StatisticUtils;
import com.alvilin.datacenter.statistic.custom.HomePageStatistics;
import com.alvilin.datacenter.statistic.custom.PathStatistics;
import com.alvilin.easyvideo.ActorDetailInfoActivity;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.SearchActivity;
import com.alvilin.easyvideo.controller.ProgramDataController;
import com.alvilin.easyvideo.controller.ScrollModeController;
import com.alvilin.easyvideo.program.model.ProgramLabelModel;
import com.alvilin.easyvideo.util.ParamCache;
import com.alvilin.easyvideo.util.PageParams;
import com.alvilin.easyvideo.util.ListRange;
import com.alvilin.easyvideo.widget.BuyVipButton;
import com.alvilin.easyvideo.widget.FilterLabelItemView;
import com.alvilin.easyvideo.widget.ProgramListTopLinear;
import com.alvilin.plugincenter.misc.statistic.StatisticConfig;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import com.alvilin.base.util.StringFormatUtil;
import lib.core.mta.MtaReporter;

/**
 * Acts as the listener for four collaborators: data callbacks from ProgramDataController, category
 * clicks from ProgramCategoryController, item and scroll actions from the ProgramListBase content
 * controller, and choices from CategoryFilterPopup.
 */
public class ProgramReplaceActivity
  extends MediaInfoActivity
  implements ProgramDataController.DataListener, ProgramCategoryController.CategoryListener, ProgramListBase.ProgramActionListener, CategoryFilterPopup.FilterListener
{
  /**
   * What codes for mPreloadHandler, kept numerically apart from the MSG_ codes that go to
   * mHandler. onScrollCollect and collectPVEvent() send ACTION_PRE_COLLECT_PV, and
   * preProcessCollectPvEvent sends ACTION_COLLECT_PV after a delay.
   */
  private static final int ACTION_COLLECT_PV = 4098;
  private static final int ACTION_COLLECT_RECOMMEND_PV = 4097;
  private static final int ACTION_PRE_COLLECT_PV = 4099;
  private static final int FIRST_PAGE = 1;
  private static final int MSG_PRELOAD_IMAGE = 0;
  /**
   * onNotifyDatas and onResponseError post MSG_REFRESH_FETCHER, MSG_REFRESH_FILTER_LABEL,
   * MSG_REFRESH_SEARCH_UI and MSG_UPDATE_SEARCH_RESULT to mHandler. sendUiMessageDelay first
   * removes any older message with the same code.
   */
  private static final int MSG_REFRESH_FETCHER = 5;
  private static final int MSG_REFRESH_FILTER_LABEL = 3;
  private static final int MSG_REFRESH_SEARCH_UI = 2;
  private static final int MSG_UPDATE_SEARCH_RESULT = 1;
  private static final String TAG = "ProgramReplaceActivity";
  /**
   * Static, so one background thread serves every instance. The static block starts it before any
   * instance field is initialized, which lets the mPreloadHandler initializer obtain a live
   * looper.
   */
  private static HandlerThread mPreloadThread = new HandlerThread("PreloadThread");
  ProgramCategoryController mCategoryController;
  private ProgramListBase mContentController;
  ProgramDataController mController;
  private TextView mEmptyResult;
  private CategoryFilterPopup mFilterController;
  /**
   * Holds the state of the plain list query: category id, total count, page params, and the three
   * filter maps keyed by filter key.
   */
  ProgramReplaceActivity.ListHolder mHolder = new ListHolder(null);
  private LoadingView mLoading;
  private TextView mLogoText;
  /**
   * Set to true just before a click opens another screen. onPause then keeps the pending collect
   * messages so they can still report, and resets the flag.
   */
  private boolean mPauseForProgram;
  /**
   * The visible range behind the collect message now scheduled, or null when none is pending.
   * collectPVEvent(Message) copies it into mLastPVCollectListRange after reporting.
   */
  private ListRange mPendingPVCollectListRange;
  private RelativeLayout mProgramMainView;
  private ProgramScrollLinearLayout mProgramScrollLinearLayout;
  private boolean mRecommendCollected;
  /**
   * When set, it is passed to addPrograms after each search result, but only while the category
   * controller reports that recommendations are enabled.
   */
  List<ProgramItem> mRecommendData;
  private VerticalGridView mRecommendListView;
  private ScrollModeController mScrollModeController;
  private VerticalGridView mTRCategory;
  private VerticalGridView mTRContent;
  private String mThisLabel;
  protected ProgramListTopLinear mTopLinear;
  private ProgramReplaceActivity.TagHolder mTagHolder = new ProgramReplaceActivity.TagHolder();
  /**
   * Computed during field initialization, so it is already fixed before onCreate runs. Both the
   * requested page size and the page arithmetic in searchNextPage use it.
   */
  private int _PAGE_SIZE = getProgramsPageSize();
  BuyVipButton mVipButton;
  /**
   * Intent value 3 is remapped to 95 in initIntentData. A value of 0 combined with mShowVipButton
   * false hides the VIP button.
   */
  private int mVipType = 0;
  private boolean mShowVipButton = false;
  /**
   * True while paging through a classify label (loadClassifyLabelPrograms) and false after
   * loadPrograms. searchNextPage uses it to decide which pager to advance.
   */
  private boolean mIsInCommendStatus = false;
  /**
   * Final and changed only in place through copyFrom and reset, so it survives across scrolls
   * until a category change resets it.
   */
  private final ListRange mLastPVCollectListRange = new ListRange();
  Context mContext = null;
  /**
   * Bound to the main looper so that UI updates triggered by data callbacks run on the UI thread.
   * It is set to null in onDestroy, which turns every sendUiMessageDelay into a no-op.
   */
  private Handler mHandler = new ProgramReplaceHandler(this, Looper.getMainLooper());
  /**
   * Cleared by searchNextPage and set back to true in putSearchResultInAdapter. This blocks
   * onLoadMore from requesting another page while a request is in flight.
   */
  private Boolean mAllowRequest = Boolean.valueOf(true);
  private AccountListener mUserStatusListener = new ProgramLoginCallback(this);
  private View.OnClickListener mVipBtnClickListener = new NoProgramTagClickListener(this);
  /**
   * Created while fields are initialized, after the static block has started mPreloadThread. Its
   * messages therefore run off the UI thread.
   */
  private Handler mPreloadHandler = new ProgramCollectHandler(this, mPreloadThread.getLooper());

  static
  {
    // The thread must be running before getLooper is called in the mPreloadHandler initializer.
    mPreloadThread.start();
  }

  /**
   * Copies the launching intent's label, sub_title and location_id into the click extras, skipping
   * any that are empty, so the opened screen gets this list's path context.
   */
  private void appendPathExtras(Bundle extras)
  {
    Intent intent = getIntent();
    if (intent != null)
    {
      String label = intent.getStringExtra("label");
      if (StringUtil.isNotEmpty(label))
        extras.putString("label", label);
      String subTitle = intent.getStringExtra("sub_title");
      if (StringUtil.isNotEmpty(subTitle))
        extras.putString("sub_title", subTitle);
      String locationId = intent.getStringExtra("location_id");
      if (StringUtil.isNotEmpty(locationId))
        extras.putString("location_id", locationId);
    }
  }

  /**
   * Empties the list and hides the chosen-filter text. Callers request a reload afterwards.
   */
  private void changeToDefaultStatus()
  {
    this.mContentController.clearPrograms();
    this.mTopLinear.hideChoicedText();
  }

  /**
   * Restores this category's saved filter choices from ParamCache only when all three maps come
   * back non-null. Otherwise the holder keeps its current maps. The restored positions are also
   * pushed into the popup list so its checked items match.
   */
  private void choiceClicked()
  {
    ParamCache choiceHistory = ParamCache.getInstance();
    HashMap<String, Object> filterParams = choiceHistory.takeObjectParams(this.mHolder.categoryId);
    HashMap<String, String> filterLabels = choiceHistory.takeStringParams(this.mHolder.categoryId);
    HashMap<String, Integer> checkedPositions = choiceHistory.takeIntParams(Integer.valueOf(this.mHolder.categoryId));
    if ((filterParams != null) && (filterLabels != null) && (checkedPositions != null))
    {
      this.mHolder.filterParams = filterParams;
      this.mHolder.checkedPositions = checkedPositions;
      this.mHolder.filterLabels = filterLabels;
      this.mFilterController.getCategoryList().setCheckedPositions(this.mHolder.checkedPositions);
    }
  }

  /**
   * Clears the holder maps in place rather than replacing them, so every holder of the same map
   * references sees them empty.
   */
  private void clearChoiceHistory()
  {
    this.mHolder.filterParams.clear();
    this.mHolder.checkedPositions.clear();
    this.mHolder.filterLabels.clear();
  }

  /**
   * Reapplies saved choices, resets order and page to the first page, and shows the filter panel.
   * The list is cleared and refetched only when reload is true. Otherwise just the chosen text and
   * panel are refreshed.
   */
  private void clickFilter(boolean reload)
  {
    choiceClicked();
    this.mHolder.pageParams.setFilterParams(this.mHolder.filterParams);
    this.mHolder.pageParams.setOrderBy(getFilterOrderBy());
    this.mHolder.pageParams.setPage(FIRST_PAGE);
    if (reload)
    {
      this.mContentController.clearPrograms();
      loadPrograms(true);
    }
    this.mTopLinear.showChoicedText(this.mHolder.filterLabels);
    this.mFilterController.show();
  }

  /**
   * Opens SearchActivity with this list's title, category id and the current left label. The
   * category click event is passed as parent_events so search statistics can chain to it.
   */
  private void clickSearch(Serializable parentEvents)
  {
    Intent intent = new Intent(this, SearchActivity.class);
    intent.putExtra("android.intent.extra.TITLE", this.mHolder.title);
    intent.putExtra("android.intent.extra.UID", this.mHolder.categoryId);
    intent.putExtra("left_label", this.mCategoryController.getCurrentName());
    if (parentEvents != null)
      intent.putExtra("parent_events", parentEvents);
    SystemUtil.startActivity(this, intent);
  }

  /**
   * Drops all filters by giving the page params a new empty map, resets page and order, then
   * reloads without the clear flag. The holder's own filter maps are left as they were.
   */
  private void clickTotal()
  {
    resetPageParams();
    this.mHolder.pageParams.setFilterParams(new HashMap());
    changeToDefaultStatus();
    loadPrograms(false);
  }

  /**
   * Reports one event per program in the queued range. When the category controller has a current
   * name, the label stored in the message must equal it, so a report queued before a category
   * switch is dropped. For example, arg1 10 and arg2 3 report positions 10, 11 and 12 with their
   * ids, titles and optional expand map.
   */
  final void collectPVEvent(Message message)
  {
    if (StringUtil.isNotEmpty(this.mCategoryController.getCurrentName()))
    {
      Object queuedLabel = message.obj;
      if (!(queuedLabel instanceof String) || !queuedLabel.equals(this.mCategoryController.getCurrentName()))
      {
        LogUtil.w("ProgramReplaceActivity", "collectPVEvent label invalidate");
        return;
      }
    }
    int first = message.arg1;
    int count = message.arg2;
    List<ProgramItem> programs = this.mContentController.getPrograms(first, count);
    if (CollectionUtil.isEmpty(programs))
    {
      LogUtil.w("ProgramReplaceActivity", "collectPVEvent drop msg as programs invalidate");
      return;
    }
    String label = (String)message.obj;
    ArrayList events = new ArrayList();
    int size = programs.size();
    for (int index = 0; index < size; index++)
    {
      ProgramItem program = programs.get(index);
      int position = first + index;
      HashMap event = StatisticEventBuilder.buildPositionEvent(this.mThisLabel, position);
      event.put("mark", "普通节目");
      event.put("left_label", label);
      event.put("program_id", program.programId);
      event.put("program_title", program.title);
      event.put("program_category_id", program.categoryId);
      event.put("position", position);
      if (program.expandObject != null)
        event.put("expand", JsonUtil.jsonObject2Map(program.expandObject));
      events.add(event);
    }
    EventReporter.report(events);
    // Marks the whole pending visible range as reported, so a later scroll that stays inside it is
    // not reported again.
    this.mLastPVCollectListRange.copyFrom(this.mPendingPVCollectListRange);
  }

  /**
   * Reports a click event that carries the incoming parent_events, and returns the new event in
   * serialized form for the next screen to chain. If the builder yields null, the incoming parent
   * events are returned unchanged.
   */
  private Serializable collectProgramClickEvent(String mark, ProgramItem program, int position)
  {
    Serializable parentEvents = getIntent().getSerializableExtra("parent_events");
    StatisticParams<String, Object> event = StatisticEventBuilder.buildEvent(this.mThisLabel);
    if (event != null)
    {
      event.put("mark", mark);
      event.put("position", position);
      event.put("left_label", this.mCategoryController.getCurrentName());
      event.put("program_id", program.programId);
      event.put("program_title", program.title);
      event.put("program_category_id", program.categoryId);
      if (parentEvents != null)
        event.put("parent_events", parentEvents);
      if (program.expandObject != null)
        event.put("expand", JsonUtil.jsonObject2Map(program.expandObject));
      EventReporter.report(event);
      parentEvents = event.toSerializable();
    }
    return parentEvents;
  }

  /**
   * Reports the recommendation row, numbering positions from 0 with mark "顶部推荐". Unlike
   * collectPVEvent(Message), it does no label or range check.
   */
  final void collectRecommendPVEvent(List<ProgramItem> programs)
  {
    if (CollectionUtil.isEmpty(programs))
      return;
    ArrayList events = new ArrayList();
    int size = programs.size();
    for (int position = 0; position < size; position++)
    {
      ProgramItem program = programs.get(position);
      HashMap event = StatisticEventBuilder.buildPositionEvent(this.mThisLabel, position);
      event.put("mark", "顶部推荐");
      event.put("left_label", this.mCategoryController.getCurrentName());
      event.put("program_id", program.programId);
      event.put("program_title", program.title);
      event.put("program_category_id", program.categoryId);
      event.put("position", position);
      if (program.expandObject != null)
        event.put("expand", JsonUtil.jsonObject2Map(program.expandObject));
      events.add(event);
    }
    EventReporter.report(events);
  }

  /**
   * Ignores a null label. Otherwise records the label and restarts tag paging at the first page
   * before loading.
   */
  private void executeTagTasks(String label)
  {
    if (label == null)
      return;
    this.mTagHolder.label = label;
    this.mTagHolder.page = FIRST_PAGE;
    loadClassifyLabelPrograms(label);
  }

  /**
   * Lazily builds a controller without a category id and without a listener. initData, called from
   * onCreate, replaces the field with one that has both.
   */
  final ProgramDataController getController()
  {
    if (this.mController == null)
      this.mController = new ProgramDataController(this);
    return this.mController;
  }

  /**
   * Uses the selected category's HTTP method and falls back to "get" when nothing is selected.
   */
  private String getCurrentHttpMethod()
  {
    if (this.mCategoryController.getSelectedCategory() != null)
      return this.mCategoryController.getSelectedCategory().httpMethod;
    return "get";
  }

  /**
   * onFilterLoadData stores order_by as a String, so it is parsed here. For example, "3" gives 3,
   * while an absent, non-String or non-numeric value gives 0.
   */
  private int getFilterOrderBy()
  {
    Object orderBy = this.mHolder.filterParams.get("order_by");
    if ((orderBy instanceof String))
    {
      try
      {
        return Integer.parseInt((String)orderBy);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return 0;
  }

  /**
   * Returns the first entry whose type is 1, or null when there is none.
   */
  private ProgramLabelModel.FilterLabelData getFirstFocusData(ArrayList<ProgramLabelModel.FilterLabelData> dataList)
  {
    Iterator<ProgramLabelModel.FilterLabelData> it = dataList.iterator();
    while (it.hasNext())
    {
      ProgramLabelModel.FilterLabelData data = it.next();
      if (data.type == 1)
        return data;
    }
    return null;
  }

  /**
   * Reads programs_page_size from the online JSON parameter request_page_size. For example, a
   * value of 60 gives pages of 60. A missing, zero, negative or unparsable value falls back to
   * 200.
   */
  private int getProgramsPageSize()
  {
    String json = OnlineParamsLoader.getJson("request_page_size");
    try
    {
      if (StringUtil.isNotEmpty(json))
      {
        int pageSize = new JSONObject(json).optInt("programs_page_size");
        if (pageSize > 0)
          return pageSize;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return 200;
  }

  /**
   * Picks the renew title for users in renew state and the join title for everyone else.
   */
  final String getVipButtonInfo()
  {
    if (isRenewState())
      return getString(R.string.vip_renew_title);
    return getString(R.string.vip_join_title);
  }

  /**
   * Pushes the current category name and then the click mark as entrances, then records the list
   * click with its position and program.
   */
  private void handlePathStatistics(String mark, int position, ProgramItem program)
  {
    PathStatistics.getInstance().pushEntrance(this.mCategoryController.getCurrentName());
    PathStatistics.getInstance().pushEntrance(mark).choosePath();
    HashMap<String, Object> params = PathStatistics.getInstance().createListBasicParams(this.mCategoryController.getCurrentName(), position, program);
    PathStatistics.getInstance().onListActivity(params);
  }

  /**
   * Depends on initIntentData having already set mHolder.categoryId, which onCreate guarantees by
   * calling it first.
   */
  private void initData()
  {
    this.mController = new ProgramDataController(this, this.mHolder.categoryId);
    this.mController.setListener(this);
    loadDefaultData();
  }

  /**
   * Category ids 1, 2 and 4 show the VIP button only when the online parameter show_buy_vip_button
   * is 1. Other categories keep mShowVipButton at false. The button stays visible whenever the VIP
   * type is nonzero. For example, category 3 with VIP type 0 hides it. The account listener is
   * registered only when the button is shown.
   */
  private void initIntentData()
  {
    Intent localIntent = getIntent();
    int categoryId = SystemUtil.getIntExtra(localIntent, "intent.extra.CATEGORY_ID", 1);
    boolean showVipButton = true;
    if ((categoryId == 1) || (categoryId == 2) || (categoryId == 4))
    {
      if (OnlineParamsLoader.getInt("show_buy_vip_button") != 1)
        showVipButton = false;
      this.mShowVipButton = showVipButton;
    }
    this.mVipType = SystemUtil.getIntExtra(getIntent(), "intent.extra.VIP_TYPE", 0);
    if (this.mVipType == 3)
      this.mVipType = 95;
    // findViewById works here only because onCreate sets the content view first.
    this.mLogoText = ((TextView)findViewById(R.id.logo_text));
    this.mVipButton = ((BuyVipButton)findViewById(R.id.buy_vip_button));
    this.mThisLabel = SystemUtil.getStringExtra(getIntent(), "intent.extra.LABEL");
    this.mLogoText.setText(this.mThisLabel);
    if ((this.mVipType == 0) && (!this.mShowVipButton))
    {
      this.mVipButton.setVisibility(View.GONE);
    }
    else
    {
      this.mVipButton.setVisibility(View.VISIBLE);
      setVipButtonInfo();
      this.mVipButton.setOnClickListener(this.mVipBtnClickListener);
      AccountManager.addListener(this.mUserStatusListener);
    }
    this.mHolder.categoryId = categoryId;
  }

  /**
   * A grid layout is chosen only in touch mode for logged-out users. In that case the recommend
   * list is hidden and ProgramListPresenter2 fills the program grid. Otherwise
   * ProgramListController drives both the scroll layout and the recommend list.
   */
  private void initListView()
  {
    this.mProgramScrollLinearLayout = ((ProgramScrollLinearLayout)findViewById(R.id.program_scroll_layout));
    boolean useGrid = false;
    if (this.mProgramScrollLinearLayout.isInTouchMode())
    {
      boolean isLoggedIn = AccountManager.isLoggedIn();
      if (!isLoggedIn)
        useGrid = true;
    }
    this.mTRCategory = ((VerticalGridView)findViewById(R.id.category_grid));
    this.mCategoryController = new ProgramCategoryController(this, this.mTRCategory, useGrid);
    this.mCategoryController.setCategoryListener(this);
    this.mTRContent = ((VerticalGridView)findViewById(R.id.program_grid));
    this.mRecommendListView = ((VerticalGridView)findViewById(R.id.recommend_grid));
    if (useGrid)
    {
      this.mRecommendListView.setVisibility(View.GONE);
      this.mContentController = new ProgramListPresenter2(this, this.mTRContent);
    }
    else
    {
      this.mContentController = new ProgramListController(this, this.mProgramScrollLinearLayout, this.mTRContent, this.mRecommendListView);
    }
    this.mContentController.listener = this;
    // The scroll mode controller wraps the chosen content controller, and dispatchKeyEvent feeds
    // key events to it.
    this.mScrollModeController = new ScrollModeController(this.mContentController, 1);
  }

  /**
   * Must run before initPopView, because the filter popup is anchored to mProgramMainView.
   */
  private void initOtherView()
  {
    this.mProgramMainView = ((RelativeLayout)findViewById(R.id.program_main_view));
    this.mLoading = ((LoadingView)findViewById(R.id.loading_view));
    this.mEmptyResult = ((TextView)findViewById(R.id.empty_result));
    this.mVipButton = ((BuyVipButton)findViewById(R.id.buy_vip_button));
    this.mTopLinear = ((ProgramListTopLinear)findViewById(R.id.top_linear));
  }

  private void initPopView()
  {
    this.mFilterController = new CategoryFilterPopup(this, this.mProgramMainView);
    this.mFilterController.setFilterListener(this);
  }

  /**
   * A user counts as renewing when the VIP status is 1 or any expire time is recorded. A null VIP
   * info means join.
   */
  final boolean isRenewState()
  {
    VipInfo localUserInfo2 = AccountManager.getVipInfo();
    return (localUserInfo2 != null) && ((localUserInfo2.status == 1) || (localUserInfo2.expireTime > 0L));
  }

  private void jumpToActorDetail(String actorName, String actorId, String expand)
  {
    Intent intent = new Intent(this, ActorDetailInfoActivity.class);
    intent.putExtra("intent.extra.ACTOR_NAME", actorName);
    intent.putExtra("intent.extra.ACTOR_ID", actorId);
    intent.putExtra("entrance_type", "列表页");
    if (!TextUtils.isEmpty(expand))
      intent.putExtra("expand", expand);
    startActivity(intent);
  }

  /**
   * Switches paging into label mode so searchNextPage advances mTagHolder.page instead of the page
   * params.
   */
  private void loadClassifyLabelPrograms(String label)
  {
    onSearchPreExecute(true);
    if (this.mTagHolder != null)
    {
      this.mIsInCommendStatus = true;
      getController().loadClassify(label, this.mTagHolder.page, getCurrentHttpMethod());
    }
  }

  /**
   * Requests filter options and the category list, then builds the first-page params: order 0, the
   * configured page size, and the holder's filter map. Programs are not requested here.
   */
  private void loadDefaultData()
  {
    if (this.mHolder == null)
      return;
    getController().loadFilterOptions(this.mHolder.categoryId);
    getController().loadCategoryList(this.mHolder.categoryId);
    PageParams.Builder builder = new PageParams.Builder();
    builder.setCategoryId(this.mHolder.categoryId);
    builder.setOrderBy(0);
    builder.setPage(FIRST_PAGE);
    builder.setPageSize(this._PAGE_SIZE);
    builder.setFilterParams(this.mHolder.filterParams);
    this.mHolder.pageParams = builder.build();
  }

  /**
   * Leaves label mode, then requests the plain list. The holder category id and the page params'
   * category id are passed separately. clear tells the controller whether the previous results
   * should be replaced.
   */
  private void loadPrograms(boolean clear)
  {
    onSearchPreExecute(true);
    if ((this.mHolder == null) || (this.mHolder.pageParams == null))
      return;
    this.mIsInCommendStatus = false;
    getController().loadPrograms(this.mHolder.categoryId, this.mHolder.pageParams.getCategoryId(), this.mHolder.pageParams.getPage(), this.mHolder.pageParams.getFilterParams(), this.mHolder.pageParams.getPageSize(), clear, getCurrentHttpMethod());
  }

  private void mtaCollectEvent()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("channel_name", this.mThisLabel);
    MtaReporter.getInstance().report("channel_load_finished", params);
  }

  /**
   * The loading text appears only when the list is empty, so appending a further page does not
   * show it. A visible empty-result message is hidden while the request runs.
   */
  private void onSearchPreExecute(boolean hideOtherInfo)
  {
    if (hideOtherInfo)
      this.mTopLinear.hideOtherInfo();
    if (this.mContentController.getProgramCount() == 0)
      this.mLoading.setInfoText(getString(R.string.program_list_loading));
    if (this.mEmptyResult.getVisibility() == View.VISIBLE)
      this.mEmptyResult.setVisibility(View.INVISIBLE);
  }

  /**
   * Runs for message 4099 (ACTION_PRE_COLLECT_PV), where arg1 is the first visible position and
   * arg2 the item count. A newer scroll first cancels any pending 4098 report. A range equal to
   * the last recorded one is dropped. Otherwise only the part that calculateChangedRange reports as new is
   * scheduled, after StatisticConfig.getDelay() ms, so a report is only sent once scrolling has
   * rested that long.
   */
  final void preProcessCollectPvEvent(Message message)
  {
    // Clearing the pending range means that a collect message cancelled here leaves nothing behind
    // for collectPVEvent(Message) to record.
    this.mPendingPVCollectListRange = null;
    this.mPreloadHandler.removeMessages(ACTION_COLLECT_PV);
    LogUtil.t("ProgramReplaceActivity", "pre-collect range last record:" + this.mLastPVCollectListRange);
    if (this.mLastPVCollectListRange.matches(message.arg1, message.arg2))
    {
      LogUtil.i("ProgramReplaceActivity", "collect range is the same");
      return;
    }
    ListRange visibleRange = new ListRange(message.arg1, message.arg2);
    ListRange overlapRange = new ListRange();
    ListRange changedRange = ListRange.calculateChangedRange(visibleRange, this.mLastPVCollectListRange, overlapRange);
    // calculateChangedRange fills overlapRange, and that becomes the recorded range before the
    // delayed report runs. Repeated scrolls over the same items are therefore not scheduled twice.
    this.mLastPVCollectListRange.copyFrom(overlapRange);
    LogUtil.t("ProgramReplaceActivity", "collect range got current visible:" + visibleRange + ". diff:" + changedRange + ". lastVisible:" + overlapRange);
    if (changedRange == null)
    {
      LogUtil.i("ProgramReplaceActivity", "collect range has no new elements");
      return;
    }
    // The pending value is the whole visible range, while the scheduled message carries only
    // changedRange. The full range is what gets recorded once the report runs.
    this.mPendingPVCollectListRange = visibleRange;
    sendPreloadMessageDelay(ACTION_COLLECT_PV, changedRange.first, changedRange.count, this.mCategoryController.getCurrentName(), StatisticConfig.getDelay());
  }

  /**
   * Appends non-empty results, then re-allows paging. addPrograms receives the recommendation list
   * only when recommendations are enabled for the category, and null otherwise.
   */
  private void putSearchResultInAdapter(ProgramResult<ProgramItem> result)
  {
    Log.i("ProgramReplaceActivity", "update data-->");
    if ((result != null) && (!result.isEmpty()))
      this.mContentController.appendPrograms(result);
    this.mAllowRequest = Boolean.valueOf(true);
    if ((this.mRecommendData != null) && (this.mCategoryController.isRecommendEnabled()))
      this.mContentController.addPrograms(this.mRecommendData);
    else
      this.mContentController.addPrograms((List)null);
  }

  private void recycleImage()
  {
    ImageLoader.getInstance().recycle(this);
  }

  /**
   * Shows the intent label as the title, loads the filter JSON into the popup, and gives focus to
   * its category list. Any exception is printed and the UI is left partly updated.
   */
  final void refreshSearchUi(JSONObject filters)
  {
    try
    {
      this.mHolder.title = this.mThisLabel;
      this.mLogoText.setText(this.mHolder.title);
      this.mFilterController.setContent(filters);
      this.mTopLinear.initFieldList(this.mFilterController.getCategoryList());
      this.mFilterController.getCategoryList().requestFocus();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Removes every queued message, then drops the handler, so sendPreloadMessageDelay and
   * removeCollectMessages become no-ops.
   */
  private void releasePreloadHandler()
  {
    if (this.mPreloadHandler != null)
    {
      this.mPreloadHandler.removeCallbacksAndMessages(null);
      this.mPreloadHandler = null;
    }
  }

  private void releaseUiHandler()
  {
    if (this.mHandler != null)
    {
      this.mHandler.removeCallbacksAndMessages(null);
      this.mHandler = null;
    }
  }

  /**
   * When leaving for a program the messages are kept, so a delayed page-view report can still run
   * after the new screen opens.
   */
  private void removeCollectMessages()
  {
    LogUtil.d("ProgramReplaceActivity", StringFormatUtil.newBuilder("remove collect msg. for program:").append(this.mPauseForProgram).toString());
    if (!this.mPauseForProgram)
    {
      if (this.mPreloadHandler != null)
      {
        this.mPreloadHandler.removeMessages(ACTION_COLLECT_PV);
        this.mPreloadHandler.removeMessages(ACTION_COLLECT_RECOMMEND_PV);
      }
    }
  }

  private void removeUiMessage(int what)
  {
    if (this.mHandler != null)
      this.mHandler.removeMessages(what);
  }

  /**
   * Called on category switches: it forgets the last reported range, so the new category's first
   * visible items count as new, and it drops queued reports.
   */
  private void resetCollectPVEvent()
  {
    this.mLastPVCollectListRange.reset();
    removeCollectMessages();
    this.mContentController.resetScrollState();
    this.mRecommendCollected = false;
  }

  private void resetPageParams()
  {
    this.mHolder.pageParams.setPage(FIRST_PAGE);
    this.mHolder.pageParams.setOrderBy(0);
  }

  /**
   * Stores nothing unless all three maps are non-empty. An empty or reset selection therefore
   * leaves whatever ParamCache already holds for this category.
   */
  private void saveChoiceHistory()
  {
    if ((this.mHolder.checkedPositions.isEmpty()) || (this.mHolder.filterLabels.isEmpty()) || (this.mHolder.filterParams.isEmpty()))
      return;
    ParamCache.getInstance().store(Integer.valueOf(this.mHolder.categoryId), this.mHolder.checkedPositions, this.mHolder.filterParams, this.mHolder.filterLabels);
  }

  /**
   * Derives the pages already loaded from the item count and clamps the page counter to it before
   * adding one. For example, 450 items with a page size of 200 give ceil(2.25) = 3. A counter of 5
   * is clamped to 3 and the request asks for page 4, while a counter of 2 simply becomes 3. Zero
   * items skip the clamp.
   */
  private void searchNextPage(int itemCount)
  {
    this.mAllowRequest = Boolean.valueOf(false);
    int loadedPages = (int)Math.ceil((float)itemCount / this._PAGE_SIZE);
    if (this.mIsInCommendStatus)
    {
      if ((loadedPages > 0) && (this.mTagHolder.page > loadedPages))
        this.mTagHolder.page = loadedPages;
      this.mTagHolder.page = (1 + this.mTagHolder.page);
      loadClassifyLabelPrograms(this.mTagHolder.label);
    }
    else
    {
      if ((loadedPages > 0) && (this.mHolder.pageParams.getPage() > loadedPages))
        this.mHolder.pageParams.setPage(loadedPages);
      this.mHolder.pageParams.setPage(1 + this.mHolder.pageParams.getPage());
      onSearchPreExecute(false);
      loadPrograms(false);
    }
  }

  /**
   * Removes earlier messages with the same code, so only the latest request of each kind stays
   * queued.
   */
  private void sendPreloadMessageDelay(int what, int arg1, int arg2, Object obj, int delay)
  {
    if (this.mPreloadHandler != null)
    {
      this.mPreloadHandler.removeMessages(what);
      Message message = this.mPreloadHandler.obtainMessage(what, arg1, arg2, obj);
      this.mPreloadHandler.sendMessageDelayed(message, delay);
    }
  }

  /**
   * Like the preload variant, only the latest message per code stays queued, and nothing is sent
   * after releaseUiHandler.
   */
  private void sendUiMessageDelay(int what, Object obj, int delay)
  {
    if (this.mHandler != null)
    {
      this.mHandler.removeMessages(what);
      Message message = this.mHandler.obtainMessage(what, obj);
      this.mHandler.sendMessageDelayed(message, delay);
    }
  }

  private void setRecommendProgram(List<ProgramItem> programs)
  {
    this.mContentController.addPrograms(programs);
  }

  /**
   * Posts the update to the UI thread, so callers on any thread can refresh the button text.
   */
  final void setVipButtonInfo()
  {
    runOnUiThread(new VipInfoUpdater(this));
  }

  private void statisticsItemClick()
  {
    HomePageStatistics.getInstance().statTagProgramClick();
  }

  /**
   * Always tags the current category, but counts a tag click only when countClick is true.
   */
  private void statisticsTagClicked(boolean countClick)
  {
    HomePageStatistics.getInstance().initTag(this.mCategoryController.getCurrentName());
    if (countClick)
      HomePageStatistics.getInstance().statTagClick();
  }

  /**
   * Shows the empty-state text only when both the list and the result are empty. The text is
   * chosen in order: no network gives the network message, a null result gives the error message,
   * and otherwise the empty message is shown. Error callbacks post no data, so with the network up
   * they show the error text. Any other result is appended.
   */
  final void updateSearchResult(ProgramResult<ProgramItem> result)
  {
    if (this.mLoading.getVisibility() == View.VISIBLE)
      this.mLoading.hideLoading();
    if ((this.mContentController.getProgramCount() == 0) && ((result == null) || (result.size() == 0)))
    {
      this.mEmptyResult.setVisibility(View.VISIBLE);
      Resources resources = getResources();
      String message = resources.getString(R.string.program_list_empty);
      if (!SystemUtil.isNetworkConnected(this))
        message = resources.getString(R.string.network_not_connected);
      else if (result == null)
        message = resources.getString(R.string.program_list_error);
      this.mEmptyResult.setText(message);
      return;
    }
    this.mEmptyResult.setVisibility(View.INVISIBLE);
    putSearchResultInAdapter(result);
  }

  /**
   * The scroll mode controller sees each key first. Normal dispatch then happens regardless of
   * what it did.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    if (this.mScrollModeController != null)
      this.mScrollModeController.handleKey(event);
    return super.dispatchKeyEvent(event);
  }

  /**
   * The category id doubles as the classify label, so this switch loads that category in label
   * mode starting at page 1.
   */
  @Override
  public void onCategoryDataListener(String id)
  {
    Log.i("ProgramReplaceActivity", "去加载其他类别的数据");
    resetCollectPVEvent();
    StatisticParams event = StatisticEventBuilder.buildClickEvent(this.mThisLabel, this.mCategoryController.getCurrentName());
    EventReporter.report(event);
    statisticsTagClicked(true);
    getController().loadCategory(id);
    changeToDefaultStatus();
    executeTagTasks(id);
  }

  /**
   * Shares the switch bookkeeping of the other category handlers, then applies saved filters.
   * reload decides whether programs are refetched.
   */
  @Override
  public void onCategoryFilterListener(String id, boolean reload)
  {
    Log.i("ProgramReplaceActivity", "去加载过滤的数据");
    resetCollectPVEvent();
    StatisticParams event = StatisticEventBuilder.buildClickEvent(this.mThisLabel, this.mCategoryController.getCurrentName());
    EventReporter.report(event);
    statisticsTagClicked(true);
    getController().loadCategory(id);
    clickFilter(reload);
  }

  /**
   * Selecting the recommendation entry neither resets page-view state nor counts a tag click. It
   * loads recommendations for the holder's category.
   */
  @Override
  public void onCategoryRecommendsListener(String id)
  {
    statisticsTagClicked(false);
    getController().loadCategory(id);
    getController().loadRecommends(this.mHolder.categoryId);
  }

  /**
   * The click event is serialized and handed to SearchActivity as its parent event.
   */
  @Override
  public void onCategorySearchListener(String id)
  {
    Log.i("ProgramReplaceActivity", "去加载搜索数据");
    resetCollectPVEvent();
    StatisticParams<String, Object> event = StatisticEventBuilder.buildClickEvent(this.mThisLabel, this.mCategoryController.getCurrentName());
    EventReporter.report(event);
    statisticsTagClicked(true);
    getController().loadCategory(id);
    clickSearch(event.toSerializable());
  }

  /**
   * countClick controls only the tag-click statistic. The click event itself is always reported.
   */
  @Override
  public void onCategoryTotalDataListener(String id, boolean countClick)
  {
    resetCollectPVEvent();
    StatisticParams event = StatisticEventBuilder.buildClickEvent(this.mThisLabel, this.mCategoryController.getCurrentName());
    EventReporter.report(event);
    if (countClick)
      statisticsTagClicked(true);
    getController().loadCategory(id);
    clickTotal();
  }

  @Override
  protected boolean checkIntentForMainActivity()
  {
    return true;
  }

  /**
   * The order of the init calls matters. Intent data sets the category id and the VIP views, the
   * list and other views must exist before the popup is built, and initData needs the category id.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Log.i("ProgramReplaceActivity", "start ProgramReplaceActivity");
    setContentView(R.layout.activity_program_replace);
    initIntentData();
    initListView();
    initOtherView();
    initPopView();
    initData();
    this.mContext = this;
  }

  @Override
  protected void onDestroy()
  {
    // Handlers are released before the controllers, so no queued message can reach a controller
    // that has already been released.
    this.mContext = null;
    super.onDestroy();
    this.mScrollModeController.release();
    AccountManager.removeListener(this.mUserStatusListener);
    FilterLabelItemView.releaseResource();
    HomePageStatistics.getInstance().onProgramListExit();
    releaseUiHandler();
    releasePreloadHandler();
    if (this.mController != null)
    {
      this.mController.release();
      this.mController = null;
    }
    if (this.mFilterController != null)
    {
      this.mFilterController.clearFilterListener();
      this.mFilterController = null;
    }
    if (this.mContentController != null)
    {
      this.mContentController.release();
      this.mContentController = null;
    }
    if (this.mCategoryController != null)
    {
      this.mCategoryController.clearCategoryListener();
      this.mCategoryController = null;
    }
    System.gc();
  }

  /**
   * Payloads are indexed by filter key. For "order_by", the payload is a String[] whose first
   * element is parsed as the order and also put into filterParams, so the request and the restored
   * choices carry it. Position 0 removes the key's
   * filter, and any other position sets it. The checked position is always recorded and paging
   * restarts at page 1.
   */
  @Override
  public void onFilterLoadData(int position, Object tag, String key, String name)
  {
    this.mContentController.clearPrograms();
    if ("order_by".equals(key))
    {
      // The order payload must be a String[] whose first element is numeric; otherwise the cast or
      // parseInt throws.
      int orderBy = Integer.parseInt(((String[])tag)[0]);
      this.mHolder.pageParams.setOrderBy(orderBy);
      this.mHolder.filterParams.put(key, ((String[])tag)[0]);
      this.mTopLinear.setChoiceTextInfo(key, name);
      this.mHolder.filterLabels.put(key, name);
    }
    else if (position == 0)
    {
      this.mHolder.filterParams.remove(key);
      this.mTopLinear.setChoiceTextGone(key);
      this.mHolder.filterLabels.remove(key);
    }
    else
    {
      this.mHolder.filterParams.put(key, tag);
      this.mTopLinear.setChoiceTextInfo(key, name);
      this.mHolder.filterLabels.put(key, name);
    }
    this.mHolder.checkedPositions.put(key, Integer.valueOf(position));
    this.mHolder.pageParams.setFilterParams(this.mHolder.filterParams);
    this.mHolder.pageParams.setPage(FIRST_PAGE);
    this.mTopLinear.setChoiceTipVisible();
    loadPrograms(true);
  }

  /**
   * Resets page and order, empties all three choice maps, then clears and reloads the list.
   */
  @Override
  public void onFilterReset()
  {
    resetPageParams();
    clearChoiceHistory();
    changeToDefaultStatus();
    loadPrograms(true);
  }

  /**
   * Items with category id 0 are ignored. Dispatch is checked in this order: subject opens the
   * recommend list, live_program opens live video, actor opens actor detail with its expand data,
   * a non-empty zone id opens zone play, and anything else opens program info with the built
   * extras. Any Throwable is printed and swallowed.
   */
  @Override
  public void onItemViewClick(ProgramItem program, int position)
  {
    try
    {
      LogUtil.t("ProgramReplaceActivity", "onItemClick:" + program.title);
      if (program.categoryId != 0)
      {
        handlePathStatistics("普通节目", position, program);
        Bundle extras = new Bundle();
        extras.putString("intent.extra.pre_info", StatisticUtils.getChannelId(program.categoryId));
        extras.putInt("position", position);
        extras.putString("mark", "普通节目");
        appendPathExtras(extras);
        Serializable parentEvents = collectProgramClickEvent("普通节目", program, position);
        if (parentEvents != null)
          extras.putSerializable("parent_events", parentEvents);
        if (program.expandObject != null)
          extras.putSerializable("expand", JsonUtil.jsonObject2Map(program.expandObject));
        // Set before any screen is started, so the onPause that follows keeps pending page-view
        // reports.
        this.mPauseForProgram = true;
        if ("subject".equalsIgnoreCase(program.type))
        {
          extras.putString("intent.extra.SUBJECT_RECOMMEND_ID", program.recommendId);
          extras.putString("entrance_type", "列表页");
          startActivity(new Intent(this, com.alvilin.easyvideo.RecommendListActivity.class).putExtras(extras));
        }
        else if ("live_program".equalsIgnoreCase(program.type))
        {
          com.alvilin.liveprogram.LiveProgramVideoActivity.start(this, program.recommendId);
        }
        else if ("actor".equalsIgnoreCase(program.type))
        {
          jumpToActorDetail(program.actorName, program.actorId, program.actorExpand);
        }
        else if ((program.zoneInfo != null) && (StringUtil.isNotEmpty(program.zoneInfo.getZoneId())))
        {
          ProgramUtil.openZonePlayActivity(this, program.zoneInfo.getZoneId(), program.programId);
        }
        else
        {
          ProgramUtil.openProgramInfoActivity(this, program, extras, "ProgramReplaceActivity");
        }
        statisticsItemClick();
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Pages only when a positive total is known, fewer programs than that are loaded, and no request
   * is in flight. For example, a total of 500 with 400 loaded requests the next page.
   */
  @Override
  public void onLoadMore(int itemCount)
  {
    int totalCount = this.mHolder.totalCount;
    if ((totalCount > 0) && (totalCount > this.mContentController.getProgramCount()) && (this.mAllowRequest.booleanValue()))
      searchNextPage(itemCount);
  }

  /**
   * The activity restarts itself with the new intent when extras_status is 1, or when an intent
   * not created internally asks for a different category. Otherwise the current list stays. The
   * source_label extra is added first so the relaunched copy carries it.
   */
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    if ((intent != null) && (intent.getExtras() != null))
    {
      intent.putExtra("source_label", "ProgramReplaceActivity");
      if (intent.getExtras().getInt("extras_status", 0) == 1)
      {
        startActivity(intent);
        finish();
      }
      else if ((!ProgramUtil.isCreateInternal(intent)) && (SystemUtil.getIntExtra(intent, "intent.extra.CATEGORY_ID", 1) != this.mHolder.categoryId))
      {
        startActivity(intent);
        finish();
      }
    }
  }

  /**
   * Null data is dropped. Types map as follows: 4 to the filter label refresh, 5 to the search UI
   * refresh, 2 to the fetcher refresh, and 1 and 6 fall through to the search result update. Type
   * 3 and unknown types are ignored.
   */
  @Override
  public void onNotifyDatas(int type, Object data)
  {
    Log.i("ProgramReplaceActivity", "onNotifyDatas type-->" + type);
    if (data == null)
      return;
    switch (type)
    {
    case 3:
    default:
      return;
    case 4:
      Log.i("ProgramReplaceActivity", "get the label data");
      sendUiMessageDelay(MSG_REFRESH_FILTER_LABEL, data, 0);
      return;
    case 5:
      sendUiMessageDelay(MSG_REFRESH_SEARCH_UI, data, 0);
      return;
    case 2:
      sendUiMessageDelay(MSG_REFRESH_FETCHER, data, 0);
      return;
    case 1:
    case 6:
    }
    sendUiMessageDelay(MSG_UPDATE_SEARCH_RESULT, data, 0);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    removeCollectMessages();
    this.mPauseForProgram = false;
  }

  /**
   * Only type "program" gets path extras, parent events and mPauseForProgram. Subject, live and
   * actor entries open directly, and actors are opened without expand data.
   */
  @Override
  public void onRecommendViewClick(ProgramItem program, int position)
  {
    if ((program != null) && (program.categoryId != 0))
    {
      handlePathStatistics("顶部推荐", position, program);
      Bundle extras = new Bundle();
      extras.putInt("position", position);
      extras.putString("mark", "顶部推荐");
      if ("program".equalsIgnoreCase(program.type))
      {
        appendPathExtras(extras);
        Serializable parentEvents = collectProgramClickEvent("顶部推荐", program, position);
        if (parentEvents != null)
          extras.putSerializable("parent_events", parentEvents);
        if (program.expandObject != null)
          extras.putSerializable("expand", JsonUtil.jsonObject2Map(program.expandObject));
        this.mPauseForProgram = true;
        if ((program.zoneInfo != null) && (StringUtil.isNotEmpty(program.zoneInfo.getZoneId())))
        {
          ProgramUtil.openZonePlayActivity(this, program.zoneInfo.getZoneId(), program.programId);
        }
        else
        {
          ProgramUtil.openProgramInfoActivity(this, program, extras, "ProgramReplaceActivity");
        }
      }
      else if ("subject".equalsIgnoreCase(program.type))
      {
        extras.putString("intent.extra.SUBJECT_RECOMMEND_ID", program.recommendId);
        extras.putString("entrance_type", "列表页");
        startActivity(new Intent(this, com.alvilin.easyvideo.RecommendListActivity.class).putExtras(extras));
      }
      else if ("live_program".equalsIgnoreCase(program.type))
      {
        com.alvilin.liveprogram.LiveProgramVideoActivity.start(this, program.recommendId);
      }
      else if ("actor".equalsIgnoreCase(program.type))
      {
        jumpToActorDetail(program.actorName, program.actorId, null);
      }
      statisticsItemClick();
    }
  }

  /**
   * Types 1 and 6 post an empty search result update, which reaches updateSearchResult without
   * data. Type 4 posts a filter label refresh with no data. Other types are only logged.
   */
  @Override
  public void onResponseError(int type)
  {
    Log.e("ProgramReplaceActivity", "onResponseError   type = " + type);
    switch (type)
    {
    default:
      return;
    case 1:
      sendUiMessageDelay(MSG_UPDATE_SEARCH_RESULT, 0);
      return;
    case 4:
      sendUiMessageDelay(MSG_REFRESH_FILTER_LABEL, 0);
      return;
    case 6:
    }
    sendUiMessageDelay(MSG_UPDATE_SEARCH_RESULT, 0);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // When returning while the search entry is current, the previously chosen category is selected
    // again without counting a tag click.
    if ((StringUtil.isNotEmpty(this.mCategoryController.getLastName())) && (StringUtil.isEquals(this.mCategoryController.getCurrentType(), "search")))
    {
      this.mCategoryController.selectCategory(this.mCategoryController.getLastName());
      statisticsTagClicked(false);
    }
    // Queues a page-view check for whatever is visible on return. On a first resume nothing has
    // been recorded yet, so any visible items are new.
    collectPVEvent();
    AccountManager.refresh("program_replace_refresh");
    mtaCollectEvent();
  }

  @Override
  public void onScrollCollect(int firstVisible, int count)
  {
    // Posted with no delay. Consecutive scroll callbacks replace each other in the queue, and
    // preProcessCollectPvEvent adds the real delay.
    sendPreloadMessageDelay(ACTION_PRE_COLLECT_PV, firstVisible, count, this.mCategoryController.getCurrentName(), 0);
  }

  @Override
  protected void onStop()
  {
    recycleImage();
    // Saved on every stop, so choiceClicked can restore the selection when this category's filter
    // is opened again.
    saveChoiceHistory();
    super.onStop();
  }

  private void sendUiMessageDelay(int what, int delay)
  {
    if (this.mHandler != null)
    {
      this.mHandler.removeMessages(what);
      this.mHandler.sendEmptyMessageDelayed(what, delay);
    }
  }

  // Queues a PV collection for the currently visible range (first position and item count).
  private void collectPVEvent()
  {
    int first = this.mContentController.getFirstVisiblePosition();
    int last = this.mContentController.getLastVisiblePosition();
    Log.d("ProgramReplaceActivity", "collectPV first position: " + first + "  last position:  " + last);
    // Negative or inverted positions mean no items are laid out, so nothing is queued. For
    // example, first 4 and last 9 queue a count of 6.
    if ((first >= 0) && (last >= first))
      sendPreloadMessageDelay(ACTION_PRE_COLLECT_PV, first, last - first + 1, this.mCategoryController.getCurrentName(), 0);
  }

  /**
   * State for label-mode paging. The page starts at 1 and executeTagTasks resets it there.
   */
  static class TagHolder
  {
    String label;
    int page = 1;
  }

  static class ListHolder
  {
    String title;
    int categoryId;
    int totalCount;
    PageParams pageParams;
    HashMap<String, Object> filterParams;
    HashMap<String, String> filterLabels;
    HashMap<String, Integer> checkedPositions;

    /**
     * Starts with a default PageParams and empty maps, so the filter handlers can use them before
     * loadDefaultData replaces pageParams.
     */
    ListHolder(ProgramReplaceHandler uiHandler)
    {
      PageParams.Builder builder = new PageParams.Builder();
      this.pageParams = new PageParams(builder);
      this.filterParams = new HashMap<String, Object>();
      this.filterLabels = new HashMap<String, String>();
      this.checkedPositions = new HashMap<String, Integer>();
    }
  }
}
