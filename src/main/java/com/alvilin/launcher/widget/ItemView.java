/*
 * Runs one launcher grid cell: it picks which content to show, builds a widget that matches that
 * content's type, swaps the widget into the cell's ItemLayout and keeps it current. The content is
 * either the cell's basic content or a timed task fetched by POST from the cell's url. onResponse
 * parses the reply, and a new, different task waits for its background image before it is shown.
 * Timed work runs as messages on a main-looper handler that holds this view weakly: task requests
 * repeat every 30 minutes while the metro is visible (2 hours otherwise), the view refreshes every
 * 30 seconds, and page-view statistics fire after a configured delay. Click, key, long-click and
 * focus callbacks launch content or bound apps, manage delete mode and report statistics, and
 * destroy() drops pending messages and listeners.
 */
package com.alvilin.launcher.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvilin.account.AccountListener;
import com.alvilin.account.AccountManager;
import com.alvilin.account.UserInfo;
import com.alvilin.account.VipInfo;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.HttpUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.application.EventReporter;
import com.alvilin.common.entity.livevideo.AppItemInfo;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.notification.NotificationCallback;
import com.alvilin.common.notification.NotificationCenter;
import com.alvilin.critical.http.HttpConnectManager;
import com.alvilin.critical.http.OnRequestListener;
import com.alvilin.critical.http.Request;
import com.alvilin.critical.http.Response;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.datacenter.statistic.custom.HomePageStatistics;
import com.alvilin.datacenter.statistic.custom.PathStatistics;
import com.alvilin.launcher.metro.MetroController;
import com.alvilin.launcher.config.Cell;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.config.TimedItem;
import com.alvilin.launcher.startup.AppBindUtil;
import com.alvilin.launcher.startup.ContentUtil;
import com.alvilin.plugincenter.misc.statistic.StatisticConfig;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

import app.http.JsonDataParser;
import com.alvilin.base.util.DateTimeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance serves as page widget, view listener for its ItemLayout and HTTP listener for
 * its own task requests.
 */
public class ItemView implements PageWidget, View.OnClickListener, View.OnFocusChangeListener,
		OnRequestListener, View.OnKeyListener, View.OnLongClickListener {
	
	private static final String TAG = "ItemView";
	
	/**
	 * Compared with ItemContent.getType() in getInnerView, getNotificationAction and elsewhere;
	 * TYPE_LOCAL_APP is matched case-insensitively when picking a widget but exactly in getLabel.
	 */
	private static final String TYPE_RECOMMEND = "recommend";
	private static final String TYPE_LIVE = "live";
	private static final String TYPE_HISTORY = "history";
	private static final String TYPE_UPGRADE = "upgrade";
	private static final String TYPE_CAROUSEL = "carousel";
	private static final String TYPE_USER = "user_info";
	private static final String TYPE_WEIXIN_ALBUM = "weixin_album";
	private static final String TYPE_VIP_PRESENT_EVENT = "event_vip_present";
	public static final String TYPE_LOCAL_APP = "local_app";
	public static final String TYPE_APP_BIND = "app_bind";
	private static final String TYPE_ZONE = "zone";
	
	/**
	 * Compared with ItemContent.getFlag() in showFlag; FLAG_DJJC and FLAG_QEYY both show the same
	 * drawable.
	 */
	public static final String FLAG_DJJC = "djjc";
	public static final String FLAG_QEYY = "qeyy";
	private static final String FLAG_RECOMMEND = "recommend";
	private static final String FLAG_LIVE = "live";
	
	/**
	 * Values of ItemContent.getLabelStatus(), turned into widget label states by showLabel.
	 */
	private static final int LABEL_STATUS_ALWAYS = 1;
	private static final int LABEL_STATUS_FOCUS = 0;
	private static final int LABEL_STATUS_NEVER = -1;
	
	/**
	 * Message codes dispatched by ItemViewHandler.
	 */
	private static final int MSG_REQUEST_TASK = 1;
    static final int MSG_REFRESH_VIEW = 2;
	static final int MSG_SHOW_NOTIFICATION = 3;
	static final int MSG_HIDE_NOTIFICATION = 4;
	private static final int MSG_COLLECT_PV_EVENT = 5;
	private static final int MSG_CHECK_APP_ALIVE = 6;
	private static final int MSG_UPDATE_ITEM_VIEW = 7;
	private static final int MSG_REFRESH_VIEW_AFTER_LOAD_IMAGE = 8;
	
	/**
	 * Delays in milliseconds: 30 s between view refreshes, 30 min between task requests while the
	 * metro is visible, 2 h while it is not.
	 */
	int DURATION_BETWEEN_VIEW_REFRESH = 30 * 1000;
	int DURATION_BETWEEN_REQUEST_TASK = 30 * 60 * 1000;
	int DURATION_BACKEND_BETWEEN_REQUEST_TASK = 2 * 60 * 60 * 1000;
	
	/**
	 * Every scheduled step posts here, so requests, refreshes and statistics run on the main
	 * thread.
	 */
	Handler mUIHandler;
	private boolean mHasFocus;
	private Context mContext;
	private IPageView mPageView;
	String mUrl;
	/**
	 * "event_name:event_id" key, set in the constructor only for a VIP-present task; once
	 * MetroController reports it received, the basic content is shown and requests carry the pair
	 * as a URI parameter.
	 */
	String mVipPresenteKey;
	/**
	 * Latest timed task; null means only the basic content can be shown.
	 */
	TimedItem mTask;
	/**
	 * Fallback content from the cell, replaced through replaceContent.
	 */
	private ItemContent mBasicContent;
	/**
	 * Content currently rendered; each refresh compares it with getCurrContent() to decide whether
	 * to rebuild.
	 */
	private ItemContent mCurrContent;
	/**
	 * Action registered with NotificationCenter, reset to empty on unregister.
	 */
	String mNotificationAction;
	ItemLayout mItemLayout;
	private NotificationCallback mNotificationCallback;
	/**
	 * Set by destroy so replies that arrive later are ignored.
	 */
	private boolean mDestroyed;
	private int mIndex;
	// 位置编号
	private String mLocationId;
	
	/**
	 * Ids of the item last counted as a page view and last clicked; the next task request sends
	 * them in its JSON body.
	 */
	private String mLastPVId;
	private String mLastClickId;

	/**
	 * mFocusDelay becomes REPLACE_DELAY on focus gain and 0 on focus loss.
	 */
	long REPLACE_DELAY = 30 * 1000;
	long mFocusDelay = REPLACE_DELAY;
	
	/**
	 * Widget built for mCurrContent, swapped together with it in refreshInnerView.
	 */
	private ContentWidget mInnerView;
	/**
	 * Registered only when a user_info widget is built, replaced by the next such build and
	 * removed in destroy.
	 */
	private AccountStateListener mAccountListener;

	/**
	 * Time of the latest focus gain.
	 */
	long mFocusedTime;
	
	/**
	 * Grid position of the cell, passed to AppBindUtil when a bound app is started or unbound.
	 */
	private final int mX;
	private final int mY;
	
	/**
	 * Static, so it is shared by every ItemView: it picks the request interval and gates page-view
	 * reports.
	 */
	public static boolean sIsInMetroVisible = true;
	
	/**
	 * Throws NullPointerException when context, entry or its content is null; pageView may be null
	 * and is checked wherever it is used.
	 */
	public ItemView(Context context, IPageView pageView, Cell entry, int index) {
		// 初始化变量
		mUIHandler = new ItemViewHandler(Looper.getMainLooper(), this);
    	// The handler is created before this check, but nothing is posted to it until the checks
    	// pass.
    	if (context == null || entry == null || entry.getContent() == null) {
    		throw new NullPointerException("Context or content can't be null!");
    	}
    	mIndex = index;
    	mContext = context;
    	mPageView = pageView;
    	mX = entry.getLocation().getPosX();
    	mY = entry.getLocation().getPosY();
    	String url = entry.getUrl();
    	// 获取任务
        mTask = MetroController.getInstance().getInfo(url);
    	mBasicContent = entry.getContent();
    	mLocationId = entry.getId();
    	
    	if (mTask != null && mTask.getContent() != null) {
    		ItemContent content = mTask.getContent();
    		// For example, event_name "spring" with event_id "12" gives the key "spring:12", which
    		// requestTask splits back into a name-value pair.
    		if (TYPE_VIP_PRESENT_EVENT.equals(content.getType())) {
    			String eventName = content.getExtra("event_name");
    			String eventId = content.getExtra("event_id");
    			if (StringUtil.isNotEmpty(eventName) && StringUtil.isNotEmpty(eventId)) {
    				mVipPresenteKey = eventName + ":" + eventId;
    			}
    		}
    	}
    	
    	// 获取动态参数
    	readItemParams();
    	
    	// 如果地址不为空，则进行任务请求
    	if (StringUtil.isNotEmpty(url)) {
    		// mUrl stays null for an empty url, and requestTask then returns at once.
    		mUrl = url;
    		// 请求任务
    		mUIHandler.removeMessages(MSG_REQUEST_TASK);
    		// The request is queued rather than called, so it runs from the main looper after
    		// construction.
    		mUIHandler.sendEmptyMessage(MSG_REQUEST_TASK);
    	}
    	// 创建内容布局
    	mItemLayout = new ItemLayout(mContext);
    	// 注册焦点监听及点击监听
    	mItemLayout.addOnFocusChangeListener(this);
    	// Focus, click, key and long-click events all reach this object through the one
    	// ItemLayout.
    	mItemLayout.setOnClickListener(this);
    	// 单片菜单相关
    	mItemLayout.setOnKeyListener(this);
    	mItemLayout.setOnLongClickListener(this);
    	// 首次刷新
    	refreshInnerView();
    }
	
	/**
	 * Holds the ItemView weakly, so queued messages do not keep a discarded view alive; once it is
	 * collected, every message is dropped.
	 */
	static class ItemViewHandler extends Handler {
		private WeakReference<ItemView> viewRef;
		
		public ItemViewHandler(Looper looper, ItemView itemView) {
			super(looper);
			viewRef = new WeakReference<ItemView>(itemView);
		}

		@Override
		public void handleMessage(Message msg) {
			ItemView itemView = viewRef.get();
			if (itemView == null) {
				return;
			}
			
			switch (msg.what) {
			case MSG_REQUEST_TASK:
				itemView.requestTask();
				break;
			case MSG_REFRESH_VIEW:
				itemView.refreshInnerView();
				break;
			// Passes code 1 to the inner widget and turns the page flag on.
			case MSG_SHOW_NOTIFICATION:
				if (itemView.mInnerView != null) {
					itemView.mInnerView.notify(1, null);
				}
				if (itemView.mPageView != null) {
					itemView.mPageView.showFlag(true);
				}
				break;
			// The page flag is cleared only when the page reports no remaining notice.
			case MSG_HIDE_NOTIFICATION:
				if (itemView.mInnerView != null) {
					itemView.mInnerView.notify(2, null);
				}
				if (itemView.mPageView != null) {
					if (!itemView.mPageView.hasNotice()) {
						itemView.mPageView.showFlag(false);
					}
				}
				break;
			case MSG_COLLECT_PV_EVENT:
				itemView.collectPVEvent();
				break;
			// While the bound app's package stays in the foreground and
			// AppBindUtil.checkAppState(false) holds, the check repeats every 30 s; once the
			// package is not in the foreground, AppBindUtil is told the app exited and checking
			// stops.
			case MSG_CHECK_APP_ALIVE:
				removeMessages(MSG_CHECK_APP_ALIVE);
				// 校验APP是否在当前界面了，若有则重置下次检验时间。
				if (SystemUtil.isPackageForeground(itemView.mContext, itemView.mCurrContent.getAction())) {
					LogUtil.d(TAG, itemView.mCurrContent.getAction() + " in foreground.");
					if (AppBindUtil.checkAppState(false)) {
						// 再过30秒，再检查状态, 定时三十秒检查一次
						sendEmptyMessageDelayed(MSG_CHECK_APP_ALIVE, 30 * 1000);
					}
				} else {
					LogUtil.d(TAG, itemView.mCurrContent.getAction() + " is not in foreground now.");
					AppBindUtil.onAppExit(itemView.mCurrContent.getAction());
				}
				break;
			// msg.obj must be a TimedItem for this code and the next one.
			case MSG_UPDATE_ITEM_VIEW:
				itemView.updateItemView((TimedItem) msg.obj);
				break;
			case MSG_REFRESH_VIEW_AFTER_LOAD_IMAGE:
				itemView.refreshViewAfterLoadImage((TimedItem) msg.obj);
				break;
			default:
				break;
			}
		}
		
	}

	// 请求任务
	private void requestTask() {
        // 如果当前url为空，则return
        if (StringUtil.isEmpty(mUrl)) {
            return;
        }
        // Dropping the pending request keeps direct calls, such as from resume, from stacking with
        // the scheduled one.
        mUIHandler.removeMessages(MSG_REQUEST_TASK);
		boolean result = false;
		BasicNameValuePair vipParam = null;
		// The VIP pair is sent only after MetroController reports the present as received.
		if (StringUtil.isNotEmpty(mVipPresenteKey)
				&& MetroController.getInstance().isVipPresentReceived(mVipPresenteKey)) {
			// Exactly two parts are required; a key whose name or id holds another ':' yields more
			// and no parameter is added.
			String[] params = mVipPresenteKey.split(":");
			if (params.length == 2) {
				vipParam = new BasicNameValuePair(params[0], params[1]);
			}
		}
       	// An empty JSONObject still serializes to "{}", so a body is always posted.
       	JSONObject jsonObject = new JSONObject();
        try {
            if (StringUtil.isNotEmpty(mLastPVId)) {
            	jsonObject.put("pv_id", mLastPVId);
            }
            if (StringUtil.isNotEmpty(mLastClickId)) {
            	jsonObject.put("click_id", mLastClickId);
            }
        } catch (JSONException e) {
			e.printStackTrace();
		}
        String jsonString = jsonObject.toString();
        LogUtil.d(TAG, "entity = " + jsonString);
        String url = mUrl;
        try {
            Request request = new Request();
            // A relative url is appended to the "cell_update" base url: a base ending "...?a=1"
            // and url "id=5" give "...?a=1&id=5", while a base with no '?' gets "?id=5".
            if (!url.startsWith("http")) {
            	String baseUrl = UrlParamsModel.getHttpUrl("cell_update");
            	String spliter;
            	if (baseUrl.contains("?")) {
            		spliter = "&";
            	} else {
            		spliter = "?";
            	}
            	url = baseUrl + spliter + url;
            }
            request.setUrl(url);
	        request.setRequestType(2);
	        request.setRefreshServerHostKey(UrlParamsModel.getHttpHostKey("cell_update"));
	        request.setOnRequestListener(this);
	        request.setHasCacheControl(true);
	        List<NameValuePair> listValue = HttpUtil.getBaseHttpHeader();
	        listValue.add(new BasicNameValuePair("Content-Type","application/json"));
	        if (!StringUtil.isEmpty(jsonString)) {
	        	StringEntity postEntity = new StringEntity(jsonString);
	        	request.setPostEntity(postEntity);
            }
	        if (vipParam != null) {
	        	request.addUriParam(vipParam);
	        }
	        request.setHttpHead(listValue);
	        result = HttpConnectManager.getInstance().doPost(request);
        } catch (Exception e) {
			e.printStackTrace();
		}
        // A false result, or any exception while building the request, schedules a retry from
        // here; after a successful post, onResponse schedules the next request instead.
        if (!result) {
        	// 请求失败，发送延时任务，继续请求任务
        	if (sIsInMetroVisible) {
        		mUIHandler.sendEmptyMessageDelayed(MSG_REQUEST_TASK, DURATION_BETWEEN_REQUEST_TASK);
        	} else {
        		mUIHandler.sendEmptyMessageDelayed(MSG_REQUEST_TASK, DURATION_BACKEND_BETWEEN_REQUEST_TASK);
        	}
        	 LogUtil.d(TAG, "request item config failed, item id:" + mUrl);
        }
	}

	/**
	 * Hands this view to an ItemViewConfigParser for the online parameter group
	 * "metro_item_config"; the constructor calls it before the first request and refresh.
	 */
	private void readItemParams() {
		OnlineParamsLoader.readParamConfig(new ItemViewConfigParser(this, "metro_item_config"));
	}

	// 更新 Item 显示
	private void refreshInnerView() {
		// The first call always builds a widget because mCurrContent is null; after that, a
		// rebuild happens only when the chosen content is not equal to the shown one.
		ItemContent currContent = getCurrContent();
		if (mCurrContent == null || !mCurrContent.equals(currContent)) {
			ContentWidget tmpInnerView = getInnerView(currContent);
			replaceInnerViewWithAnimation((View) mInnerView, (View) tmpInnerView);
			// The check runs before mCurrContent is overwritten, so it compares old with new; the
			// first display never reports from here.
			if (isCollectContentChange(mCurrContent, currContent)) {
				mCurrContent = currContent;
				LogUtil.d(TAG, "content changed report new pv event");
				reportPVEvent();
			} else {
				mCurrContent = currContent;
			}
			mInnerView = tmpInnerView;
		}
		// Live progress is refreshed on every pass, even with unchanged content, so the live flag
		// follows progress every 30 s.
		if (TYPE_LIVE.equals(mCurrContent.getType())) {
			refreshProgress();
		}

		// Remove then send keeps at most one refresh pending.
		mUIHandler.removeMessages(MSG_REFRESH_VIEW);
		mUIHandler.sendEmptyMessageDelayed(MSG_REFRESH_VIEW, DURATION_BETWEEN_VIEW_REFRESH);
	}

    /**
     * Precedence: no task gives basic content; a received VIP present gives basic content; an
     * active task with content gives the task; anything else gives basic content.
     */
    private ItemContent getCurrContent() {
        if (mTask == null) {
            return mBasicContent;
        } else {
        	ItemContent task = mTask.getContent();
        	if (StringUtil.isNotEmpty(mVipPresenteKey)
        			&& MetroController.getInstance().isVipPresentReceived(mVipPresenteKey)) {
        		return mBasicContent;
        	}
        	if (mTask.isActive() && task != null) {
        		return task;
        	} else {
        		return mBasicContent;
        	}
        }
    }
    
    /**
     * Returns false when either side is null. When both data maps exist, the program id extra or
     * the label must differ; otherwise only the label counts. For example, labels "A" and "A" with
     * program ids "1" and "2" give true.
     */
    private boolean isCollectContentChange(ItemContent oldContent, ItemContent newContent) {
    	if (oldContent == null || newContent == null) {
    		return false;
    	}
    	
    	Map<String, String> oldSendExtra = oldContent.getData();
		Map<String, String> newSendExtra = newContent.getData();
		if (oldSendExtra == null || newSendExtra == null) {
			return StringUtil.isNotEquals(oldContent.getLabel(), newContent.getLabel());
		} else {
			return StringUtil.isNotEquals(newSendExtra.get("intent.extra.PROGRAM_ID"),
					oldSendExtra.get("intent.extra.PROGRAM_ID"))
					|| StringUtil.isNotEquals(oldContent.getLabel(), newContent.getLabel());
		}
    }

	/**
	 * Each type inflates its own layout; the carousel gets its images with code 7, a zone gets its
	 * icon with code 10, and a local app gets the whole content. Common setup then applies the
	 * index, notification registration, flag, background and label.
	 */
	private ContentWidget getInnerView(ItemContent content) {
		// 创建内容
		ContentWidget newInnerView = null;
		// 根据当前不同任务类型设置内容
		String type = content.getType();
		String flag = content.getFlag();
		if (TYPE_USER.equals(type)) {
			// 个人中心
			newInnerView = (ContentWidget) LayoutInflater.from(mContext).inflate(com.alvilin.launcher.R.layout.metro_item_user_info, null);
			// The listener of the previous user_info view is replaced by one that pushes login and
			// VIP state into this view.
			AccountManager.removeListener(mAccountListener);
			AccountManager.addListener(mAccountListener = new AccountStateListener(newInnerView));
		} else if (TYPE_RECOMMEND.equals(type) || TYPE_LIVE.equals(type)) {
			newInnerView = (ContentWidget) LayoutInflater.from(mContext).inflate(com.alvilin.launcher.R.layout.metro_item_recommend, null);
		} else if (TYPE_CAROUSEL.equals(type)) {
			// 轮播组件
			LogUtil.d(TAG, "TYPE_CAROUSEL");
			newInnerView = (ContentWidget) LayoutInflater.from(mContext).inflate(com.alvilin.launcher.R.layout.metro_item_carousel, null);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("images", content.getExtraElement("images"));
			// The carousel receives the "images" element before background and label are set.
			newInnerView.notify(7, params);
		} else if (TYPE_ZONE.equals(type)) {
			newInnerView = (ContentWidget) LayoutInflater.from(mContext).inflate(com.alvilin.launcher.R.layout.metro_item_zone, null);
			Map<String, Object> zoneParams = new HashMap<String, Object>();
			zoneParams.put("icon", content.getIconUrl());
			newInnerView.notify(10, zoneParams);
		} else if (TYPE_LOCAL_APP.equalsIgnoreCase(type)) {
			// 本地应用
			newInnerView = (AppView) LayoutInflater.from(mContext).inflate(com.alvilin.launcher.R.layout.metro_item_app, null);
			((AppView) newInnerView).setContent(content);
		} else {
			// 默认视图
			newInnerView = (ContentWidget) LayoutInflater.from(mContext).inflate(com.alvilin.launcher.R.layout.metro_item_default, null);
		}
		
		newInnerView.setIndex(mIndex);
		// Registration follows the type of each newly built widget, so switching to a type with no
		// action unregisters the previous one.
		registerOrUnRegisterNotificationCallback(type);
		// 设置标签 & 设置图片
		showFlag(newInnerView, flag, 0);
		String bgPath = content.getBackground();
		String title = content.getTitle();
		String animateBackground = content.getAnimateBackground();
		// Preloading is requested only when a page exists and asks for it.
		newInnerView.setBackground(bgPath, title, animateBackground, mPageView != null
				&& mPageView.isPreloadImage(), content.isAnimate(), content.isAutoPlay());
		// 标签由内容决定
		newInnerView.setLabel(content.getLabel());
		// 非本地应用需要设置标签
		if (!TYPE_LOCAL_APP.equalsIgnoreCase(type)) {
			showLabel(newInnerView, content.getLabelStatus(), mHasFocus);
		}
		return newInnerView;
	}

	/**
	 * Only these three types map to an action; the empty string means nothing is registered.
	 */
	private String getNotificationAction(String type) {
		if (TYPE_HISTORY.equals(type)) {
			return "alvilin.intent.action.CHASE_DRAMA_NOTIFICATION";
		} else if (TYPE_UPGRADE.equals(type)) {
			return "alvilin.intent.action.UPGRADE_NOTIFICATION";
		} else if (TYPE_WEIXIN_ALBUM.equals(type)) {
			return "alvilin.intent.action.NEW_WEIXIN_PIC_NOTIFICATION";
		} else {
			return "";
		}
	}

	/**
	 * For a live flag, -1 is passed through as -1, 0 is not started, 101 is ended and 1 to 100 is
	 * on air; any other value, such as 150, leaves the flag unchanged.
	 */
	private void showFlag(ContentWidget tmpInnerView, String type, int progress) {
		if (FLAG_QEYY.equals(type) || FLAG_DJJC.equals(type)) {
			tmpInnerView.showFlag(com.alvilin.launcher.R.drawable.flag_tag);
		} else if (FLAG_RECOMMEND.equals(type)) {
			tmpInnerView.showFlag(com.alvilin.launcher.R.string.flag_recommend);
		} else if (FLAG_LIVE.equals(type)) {
		    switch (progress) {
            case -1:
                tmpInnerView.showFlag(-1);
                break;
            case 0:
                tmpInnerView.showFlag(com.alvilin.launcher.R.string.flag_live_not_started);
                break;
            case 101:
                tmpInnerView.showFlag(com.alvilin.launcher.R.string.flag_live_ended);
                break;
            default:
                if (progress > 0 && progress <= 100) {
                    tmpInnerView.showFlag(com.alvilin.launcher.R.string.flag_live_on_air);
                }
                break;
            }
		}
	}

	/**
	 * Always-shown labels get 1 without focus and 0 with it; focus-only labels get -1 without
	 * focus and 0 with it; never gives -1. Other statuses leave the widget untouched.
	 */
	private void showLabel(ContentWidget tmpInnerView, int labelStatus, boolean hasFocus) {
		if (tmpInnerView == null) {
			return;
		}
		switch (labelStatus) {
		case LABEL_STATUS_ALWAYS:
			tmpInnerView.showLabel(hasFocus ? 0 : 1);
			break;
		case LABEL_STATUS_FOCUS:
			tmpInnerView.showLabel(hasFocus ? 0 : -1);
			break;
		case LABEL_STATUS_NEVER:
			tmpInnerView.showLabel(-1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Missing or unparsable ids give 0; for example "12" gives 12 and "abc" gives 0 through the
	 * catch.
	 */
	public int getCategoryId() {
		try {
			if (mCurrContent != null && mCurrContent.getData() != null) {
				String categoryId = mCurrContent.getData().get("intent.extra.CATEGORY_ID");
				if (StringUtil.isNotEmpty(categoryId)) {
					return Integer.parseInt(categoryId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Local apps report their title and other content reports its label; null before any content
	 * is shown.
	 */
	public String getLabel() {
		if (mCurrContent != null) {
			return TYPE_LOCAL_APP.equals(mCurrContent.getType()) ? mCurrContent.getTitle() : mCurrContent.getLabel();
		} else {
			return null;
		}
	}
	
	public String getPageTitle() {
		return mPageView != null ? mPageView.getTitle() : "";
	}

	/**
	 * Unlike reportPVEvent, this schedules a page view without checking that the page is selected.
	 */
	public void onPageSelect() {
		if (mInnerView != null && mCurrContent != null) {
			mInnerView.refreshBackground(mCurrContent.isAnimate(), mCurrContent.isAutoPlay());
		}
		if (sIsInMetroVisible) {
			messageCollectPVEvent();
		}
	}

	@Override
	public void preloadImage() {
		if (mInnerView != null && mCurrContent != null) {
			mInnerView.refreshBackground(mCurrContent.isAnimate(), mCurrContent.isAutoPlay());
		}
	}

	/**
	 * Bitmaps are recycled only while the item belongs to a page.
	 */
	@Override
	public void recycleImage() {
		if (mPageView != null) {
			if (mInnerView != null) {
				mInnerView.recycleBitmap();
			}
		}
	}
	
	/**
	 * Values outside 1 to 100 send code 6; otherwise code 5 carries the progress. For example, 40
	 * sends code 5 with progress 40 and the on-air flag, and 101 sends code 6 with the ended flag.
	 */
	private void refreshProgress() {
		int progress = mCurrContent.getProgress();
        if (progress <= 0 || progress > 100) {
        	mInnerView.notify(6, null);
        } else {
        	Map<String, Object> params = new HashMap<String, Object>();
        	// 更新播放进度
			params.put("progress", progress);
        	mInnerView.notify(5, params);
        }
        // 根据进度展示标签
        showFlag(mInnerView, TYPE_LIVE, progress);
	}
	
	@Override
	public void focus() {
		if (mInnerView != null) {
			mInnerView.focus();
		}
	}

	/**
	 * All messages are removed first, so no queued request, refresh or report runs after teardown.
	 * A null type maps to no action, which unregisters any notification callback.
	 */
	@Override
	public void destroy() {
		mUIHandler.removeCallbacksAndMessages(null);
		if (mInnerView != null) {
			mInnerView.destroy();
		}
		AccountManager.removeListener(mAccountListener);
		mDestroyed = true;
		// 取消注册相关广播
		registerOrUnRegisterNotificationCallback(null);
	}
	
	/**
	 * Overwrites both fields without unregistering, so callers unregister any previous callback
	 * first.
	 */
	private void registerNotificationCallback(String notificationAction) {
		mNotificationAction = notificationAction;
		mNotificationCallback = new ItemNotificationListener(this);
		NotificationCenter.register(mNotificationAction, mNotificationCallback);
	}

	private void unregisterNotificationCallback() {
		if (StringUtil.isEmpty(mNotificationAction) || mNotificationCallback == null) {
			return;
		}
		
		NotificationCenter.unregister(mNotificationAction, mNotificationCallback);
		mNotificationAction = "";
		mNotificationCallback = null;
	}
	
	/**
	 * The same action stays registered as it is; a different action replaces the old registration;
	 * no action removes it.
	 */
	private void registerOrUnRegisterNotificationCallback(String type) {
		String notificationAction = getNotificationAction(type);
		// 有新的Notification事件动作，需要监听广播
		if (StringUtil.isNotEmpty(notificationAction)) {
			if (StringUtil.isNotEquals(notificationAction, mNotificationAction)) {
				unregisterNotificationCallback();
			}
			if (mNotificationCallback == null) {
				// 注册相关广播
				registerNotificationCallback(notificationAction);
			}
		} else {
			unregisterNotificationCallback();
		}
    }
	
	/**
	 * In delete mode the click unbinds the app and does nothing else. Otherwise the click event is
	 * reported before launch, and the notice and page flag are cleared even when there is no
	 * content.
	 */
	@Override
	public void onClick(View v) {
		if (mCurrContent != null) {
			if (deleteItem()) {
				return;
			}
			Map<String, String> extras = new HashMap<String, String>();
			if (CollectionUtil.isNotEmpty(mCurrContent.getData())) {
				extras.putAll(mCurrContent.getData());
			}
			if (TYPE_CAROUSEL.equals(mCurrContent.getType())) {
				// The carousel index comes from the widget's inquiry() and is sent as a string.
				extras.put("intent.extra.RECOMMEND_LIST_INDEX", ("" + mInnerView.inquiry()));
			}
			String pageTitle = mPageView != null ? mPageView.getTitle() : "";
			if (StringUtil.isNotEmpty(mLocationId)) {
				extras.put("location_id", mLocationId);
			}
			// 记录点击事件
			StatisticParams<String, Object> clickParams = StatisticEventBuilder.buildClickParams(
					mLocationId, mCurrContent, pageTitle);
	        EventReporter.report(clickParams);
			// For a bound app that fails to start, a positive install flag only logs; otherwise
			// the app's detail page opens. A successful start begins the 30 s foreground check.
			if (mInnerView instanceof AppView) {
				if (!AppBindUtil.startApp(mContext, mCurrContent.getAction())) {
					if (mCurrContent.getInstallFlag() > 0) {
						Log.d(TAG, "onClick: start bind app failed !!!!!");
					} else {
						AppBindUtil.openAppDetail(mContext, mCurrContent.getItemId());
					}
				} else {
					AppBindUtil.onAppStarted(mCurrContent.getTitle(), mCurrContent.getAction(), mX, mY);
					// 开始进行APP状态检测
					mUIHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_ALIVE, 30 * 1000);
				}
			} else {
				ContentUtil.startContent(mContext, mCurrContent, extras, clickParams.getData());
			}
			
			// 设置最近的点击标识
			mLastClickId = mCurrContent.getItemId();
			// 有待收集的pv事件时立即上报
			if (mUIHandler.hasMessages(MSG_COLLECT_PV_EVENT)) {
				removePVCollectMessage();
				StatisticParams<String, Object> pvParams = StatisticEventBuilder.buildPVParams(
						mLocationId, mCurrContent, pageTitle);
		        EventReporter.report(pvParams);
			}
			HomePageStatistics.getInstance().onClick(new WeakReference<ItemView>(this));
			if (isProgramItem()) {
				PathStatistics.getInstance().pushEntrance("单片推荐");
			} else {
				PathStatistics.getInstance().pushEntrance(getLabel());
			}
		}
		if (mInnerView != null && mInnerView.hasNotice()) {
			mInnerView.notify(2, null);
		}
		if (mPageView != null && !mPageView.hasNotice()) {
			mPageView.showFlag(false);
		}
		if (mPageView != null) {
			mPageView.onClick(v);
		}
	}

	/**
	 * Focus loss also leaves delete mode on an app widget.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		mHasFocus = hasFocus;
		if (hasFocus) {
			mFocusDelay = REPLACE_DELAY;
			mFocusedTime = DateTimeUtil.currentTime();
		} else {
			mFocusDelay = 0l;
		}
		
		if (mInnerView != null && mCurrContent != null) {
			// 设置标签
			showLabel(mInnerView, mCurrContent.getLabelStatus(), hasFocus);
			if (mCurrContent.isAnimate()) {
				mInnerView.changeFocus(mCurrContent.isAutoPlay(), hasFocus);
			}
		}
		
		if (!hasFocus && mInnerView instanceof AppView) {
			((AppView) mInnerView).setIsDeleteMode(false);
		}
	}

	/**
	 * Pending widget requests are cleared only when the page is not selected.
	 */
	@Override
	public void clearRequest() {
		if (mPageView != null && !mPageView.isSelected()) {
			if (mInnerView != null) {
				mInnerView.clearRequest();
			}
		}
	}

	/**
	 * Requests a task immediately, reloads the background when the page preloads, and schedules a
	 * page view.
	 */
	@Override
	public void resume() {
		// 页面重新显示，通知当前内容页
		requestTask();
		if (mInnerView != null
				&& mPageView != null
				&& mPageView.isPreloadImage()
				&& mCurrContent != null) {
			mInnerView.refreshBackground(mCurrContent.isAnimate(), mCurrContent.isAutoPlay());
		}
		reportPVEvent();
	}

	/**
	 * Drops any scheduled page view so a hidden page is not counted.
	 */
	@Override
	public void pause() {
		// 页面隐藏，通知当前内容页
		clearRequest();
		// 移除计划收集pv事件的消息
		removePVCollectMessage();
	}
	
	/**
	 * Mirrors onResponse: a null task, one without content or one equal to the current task is
	 * stored directly (null clears it) and the view refreshes; a new task waits for its image.
	 */
	private void updateItemView(TimedItem task) {
		if (task == null
				|| task.getContent() == null
				|| task.equals(mTask)) {
			LogUtil.d(TAG, "task is invalid, update item view failed");
			mTask = task;
			mUIHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
			return;
		}
		LogUtil.d(TAG, "update item view right now");
		refreshViewAfterLoadImage(task);
	}
	
	/**
	 * Callers pass only tasks with non-null content.
	 */
	private void refreshViewAfterLoadImage(TimedItem task) {
		String path = task.getContent().getBackground();
		// With no image path there is nothing to wait for: the task is taken at once.
		if (StringUtil.isNotEmpty(path)) {
			ImageLoader.getInstance().load(mContext, path, new TaskIconCallback(this, task));
		} else {
			new TaskIconCallback(this, task).onSuccess(null);
		}
	}
	
	@Override
	public ItemLayout getView() {
		return mItemLayout;
	}
	
    /**
     * With both views, the new one is added at alpha 0 aligned to the bottom and crossfades with
     * the old over 1 s; an ItemRemoveAnimatorListener gets both views. An outgoing carousel gets
     * code 9 and the fade starts 5 s later. With only a new view it is added directly, and a
     * carousel gets code 8.
     */
    private void replaceInnerViewWithAnimation(View oldView, View newView) {
    	// 动画切换
		if (oldView != null && newView != null) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			newView.setLayoutParams(layoutParams);
			newView.setAlpha(0f);
			mItemLayout.addView(newView);
			
			ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(newView, "alpha", 0f, 1f);
			ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(oldView, "alpha", 1f, 0f);
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.play(fadeOutAnimator).with(fadeInAnimator);
			
			animatorSet.setDuration(1000);
			animatorSet.addListener(new ItemRemoveAnimatorListener(this, oldView, newView));
			if (oldView instanceof CarouselView) {
				LogUtil.d(TAG, "CarouselView");
				((CarouselView) oldView).notify(9, null);
				mUIHandler.postDelayed(new AnimatorSetStarter(this, animatorSet),
						5000L);
			} else {
				animatorSet.start();
			}
		} else if (newView != null) {
			mItemLayout.addView(newView);
			if (newView instanceof CarouselView) {
				((CarouselView) newView).notify(8, null);
			}
		}
    }

	@Override
	public boolean hasNotice() {
		return mInnerView != null && mInnerView.hasNotice();
	}

	/**
	 * Any non-empty body is parsed even when the state is not OK. If parsing fails, the initial
	 * choice stands, so an OK reply with a bad body gives null, which clears the task and shows
	 * the basic content.
	 */
	@Override
	public void onResponse(Request request, int requestType, Response response) {
		if (mDestroyed) {
			return;
		}
		String results;
		results = response == null ? null : (String) response.getResultData();
		// A request that failed (no response, or not answered OK) keeps the shown task; the next
		// request is scheduled below all the same.
		TimedItem task = response == null || response.getState() != Response.STATE_OK ? mTask : null;
		if (StringUtil.isNotEmpty(results)) {
			try {
				task = (TimedItem) new JsonDataParser(TimedItem.class).parseData(results);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (task == null || task.getContent() == null
				|| task.equals(mTask)) {
			mTask = task;
			mUIHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
		} else {
			Message msg = Message.obtain(mUIHandler, MSG_REFRESH_VIEW_AFTER_LOAD_IMAGE, task);
			mUIHandler.sendMessage(msg);
		}

		// 发送延时任务，继续请求任务
		mUIHandler.removeMessages(MSG_REQUEST_TASK);
		if (sIsInMetroVisible) {
        	mUIHandler.sendEmptyMessageDelayed(MSG_REQUEST_TASK, DURATION_BETWEEN_REQUEST_TASK);
    	} else {
    		mUIHandler.sendEmptyMessageDelayed(MSG_REQUEST_TASK, DURATION_BACKEND_BETWEEN_REQUEST_TASK);
    	}
	}
	
	/**
	 * A request goes out only when the url is non-empty and different; an empty or null url drops
	 * the task and refreshes at once.
	 */
	@Override
	public void replaceUrl(String url) {
		String currUrl = mUrl;
		mUrl = url;
		if (StringUtil.isNotEmpty(mUrl) && !mUrl.equals(currUrl)) {
			// 请求任务
			mUIHandler.removeMessages(MSG_REQUEST_TASK);
			mUIHandler.sendEmptyMessage(MSG_REQUEST_TASK);
		}
		
		if (StringUtil.isEmpty(mUrl)) {
			mTask = null;
			mUIHandler.removeMessages(MSG_REFRESH_VIEW);
			mUIHandler.sendEmptyMessage(MSG_REFRESH_VIEW);
		}
	}

	/**
	 * Returns whether the basic content changed, and refreshes and schedules a page view only
	 * then.
	 */
	@Override
	public boolean replaceContent(ItemContent content) {
		if (!ContentUtil.isSameContent(mBasicContent, content)) {
			mBasicContent = content;
			refreshInnerView();
			reportPVEvent();
			return true;
		} else {
			return false;
		}
	}
	
	// 计划收集pv事件
	public void reportPVEvent() {
		if (mPageView != null && mPageView.isSelected() && sIsInMetroVisible) {
			messageCollectPVEvent();
		}
	}
	
	/**
	 * Conditions are checked again when the message fires, since page or visibility may have
	 * changed during the delay.
	 */
	private void collectPVEvent() {
		removePVCollectMessage();
		if (mPageView == null || !mPageView.isSelected() || !sIsInMetroVisible) {
			return;
		}
		String pageTitle = mPageView.getTitle();
		// 记录pv事件
		mLastPVId = mCurrContent.getItemId();
        StatisticParams<String, Object> params = StatisticEventBuilder.buildPVParams(
        		mLocationId, mCurrContent, pageTitle);
        EventReporter.report(params);
    }
	
	private void removePVCollectMessage() {
		mUIHandler.removeMessages(MSG_COLLECT_PV_EVENT);
	}
	
	/**
	 * Remove then send pushes the report back on each call, so rapid changes produce one report
	 * after the last one.
	 */
	private void messageCollectPVEvent() {
    	mUIHandler.removeMessages(MSG_COLLECT_PV_EVENT);
		mUIHandler.sendEmptyMessageDelayed(MSG_COLLECT_PV_EVENT, StatisticConfig.getPVDelay());
    }

	/**
	 * Only an app widget handles keys: Menu down enters delete mode, and Back up in delete mode
	 * resets it; every other key passes on.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (mInnerView instanceof AppView && event != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					((AppView) mInnerView).setIsDeleteMode(true);
					return true;
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_UP && ((AppView) mInnerView).isDeleteMode()) {
					((AppView) mInnerView).resetSelectState();
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * Long click on an app widget opens the unbind dialog and consumes the event.
	 */
	@Override
	public boolean onLongClick(View v) {
		if (mInnerView instanceof AppView) {
			showUnbindDialog();
			return true;
		}
		return false;
	}

	/**
	 * Created on first use and reconfigured each time it is shown.
	 */
	LogoutDialog mUnbindDialog;

	/**
	 * Any exception while building or showing the dialog is printed and ignored.
	 */
	private void showUnbindDialog() {
		try {
			if (mUnbindDialog == null) {
				mUnbindDialog = new LogoutDialog(mContext);
			}
			mUnbindDialog.setBackgroundColor(mContext.getResources().getColor(com.alvilin.launcher.R.color.widget_dialog_bg));
			mUnbindDialog.setOkeyAndCancelButtonTitle(mContext.getString(com.alvilin.launcher.R.string.unbind_ok), mContext.getString(com.alvilin.launcher.R.string.unbind_cancel));
			mUnbindDialog.setTitle(mContext.getString(com.alvilin.launcher.R.string.unbind_title, mCurrContent.getTitle()));
			mUnbindDialog.setOkeyAndCancelListener(new UnbindClickListener(this), new UnbindDialogClickListener(this));
			mUnbindDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除 item
	 * @return true 表示已删除， false 表示未处于删除模式
	 */
    private boolean deleteItem() {
    	if (mInnerView instanceof AppView) {
    		if (!((AppView) mInnerView).isDeleteMode()) {
    			return false;
    		}
    		unbindApp();
    		return true;
    	}
    	return false;
	}

	final void unbindApp() {
		// The entry is found by package name. Its location id becomes the binding's id.
		Cell entry = MetroController.getInstance().findEntry(mCurrContent.getAction());
		// Nothing is removed when no entry matches the package name.
		if (entry != null) {
			AppItemInfo baseItem = new AppItemInfo();
			baseItem.id = entry.getId();
			baseItem.packageName = entry.getContent().getAction();
			AppBindUtil.removeBinding(baseItem);
			AppBindUtil.onAppUnbound(mCurrContent.getTitle(), mCurrContent.getAction(), mX, mY);
		}
	}

	/**
	 * Matches actions ending in "InfoActivity", such as "com.example.DetailInfoActivity".
	 */
	public boolean isProgramItem() {
		if (mCurrContent != null) {
			return Pattern.compile(".*InfoActivity$").matcher(
					mCurrContent.getAction()).matches();
		}
		return false;
	}
	
	/**
	 * Pushes state into its widget on construction and on every login or VIP change: code 3 with
	 * name, avatar and an icon id (a fixed non-zero value for VIPs, 0 otherwise) when logged in
	 * with user info, code 4 otherwise.
	 */
	private static class AccountStateListener implements AccountListener {
		
		private ContentWidget innerView;
		
		public AccountStateListener(ContentWidget innerView) {
			this.innerView = innerView;
			refreshUserState();
		}
		
		@Override
		public void onLoginStateChange(boolean loggedIn, int failReason) {
			refreshUserState();
		}

		@Override
		public void onVipStateChange(VipInfo vipInfo) {
			refreshUserState();
		}

		private void refreshUserState() {
			UserInfo userInfo = AccountManager.getUserInfo();
			if (AccountManager.isLoggedIn() && userInfo != null) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("user_name", userInfo.nickName);
				params.put("user_face", userInfo.avatarUrl);
				params.put("icon_id",
						AccountManager.isVip() ? 2131231333 : 0);
				innerView.notify(3, params);
			} else {
				innerView.notify(4, null);
			}
		}
		
	}

}
