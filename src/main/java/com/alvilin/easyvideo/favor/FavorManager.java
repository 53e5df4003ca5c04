/*
 * Loads and formats the favorites data off the main thread and delivers it page by page to a
 * FavorDataListener. Public calls post messages to a worker HandlerThread. The worker reloads
 * bookmarks through DataHelper, rewrites their display texts, and posts each page's list in a
 * Bundle to a UI handler, which invokes the listener. Refreshes do nothing until setPageCount is
 * called. release stops the worker and detaches the listener. Saves to PersistenceManager are
 * debounced on the same worker.
 */
package com.alvilin.easyvideo.favor;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.data.core.tab.PageEntry;

import com.alvilin.base.util.DateTimeUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.entity.livevideo.Bookmark;
import com.alvilin.common.entity.livevideo.FavorItem;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.persistence.PersistenceManager;
import com.alvilin.easyvideo.util.DataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavorManager {
    /**
     * Worker codes are 1, 5, 6 and 7; UI codes are 2, 3 and 4. Each handler switches only on its
     * own set.
     */
    private static final int MSG_REFRESH_DATA = 1;
    private static final int MSG_SHOW_LOADING_VIEW = 4;
    private static final int MSG_REFRESH_OTHER_DATA = 5;
    private static final int MSG_UPDATE_PAGE_ITEM = 6;

    private static final int SEND_REFRESH_DATA = 2;
    private static final int SEND_REFRESH_OTHER_DATA = 3;

    private static final int MSG_SAVE_FAVOR_DATA = 7;

    /**
     * All callbacks run on the thread that constructed FavorManager, through UiHandler.
     */
    public interface FavorDataListener {
        void onShowLoadingView();
        void onRefreshPageData(int index, ArrayList<DataHelper.DataWrapper> data);
        void onRefreshPageDataAfterData(int index, ArrayList<DataHelper.DataWrapper> data);
    }

    private FavorDataListener listener;

    /**
     * -1 means not yet set. Until a count is given, the worker ignores both refresh messages.
     */
    private int pageCount = -1; // 分类数量

    private Context context;

    private WorkerHandler workerHandler;
    private Handler uiHandler;

    private HandlerThread workerThread;

    private DataHelper dataHelper;

    /**
     * Must be constructed on a thread that has a Looper. UiHandler uses the no-argument Handler
     * constructor, which binds to the current thread's looper.
     */
    public FavorManager(Context context) {
        this.context = context;
        uiHandler = new UiHandler();

        // The thread is started before its looper is read; getLooper blocks until the looper
        // exists.
        workerThread = new HandlerThread("MyFavorThread");
        workerThread.start();
        this.workerHandler = new WorkerHandler(workerThread.getLooper());

        dataHelper = new DataHelper(context);
    }

    /**
     * Reloads all bookmarks and resends every page except index. With a page count of 3 and index
     * 1, only pages 0 and 2 are resent.
     */
    public void refreshPagesExcept(int index) {
        Handler workHandler = workerHandler;
        if (workHandler == null) {
            return;
        }
        Message msg = workHandler.obtainMessage();
        msg.what = MSG_REFRESH_OTHER_DATA;
        msg.obj = index;
        workHandler.sendMessage(msg);
    }

    public void setPageCount(int count) {
        pageCount = count;
    }

    /**
     * A type of -1 reloads all bookmarks; any other value reloads only that type. Either way, a
     * loading-view message is posted first, then every page from 0 to pageCount - 1 is sent.
     */
    public void requestRefresh(int type) {
        Handler workHandler = workerHandler;
        if (workHandler == null) {
            return;
        }
        Message msg = workHandler.obtainMessage();
        msg.obj = type;
        msg.what = MSG_REFRESH_DATA;
        workHandler.sendMessage(msg);
    }

    // 延时保存收藏页数据
    public void scheduleDelayedSave() {
        // Debounces saves: each call cancels any pending save and schedules a new one 3000 ms
        // later. Calls at 0 ms and 2000 ms therefore produce a single save at 5000 ms.
        Handler workHandler = workerHandler;
        if (workHandler == null) {
            return;
        }
        workHandler.removeMessages(MSG_SAVE_FAVOR_DATA);
        workHandler.sendEmptyMessageDelayed(MSG_SAVE_FAVOR_DATA, 3000);
    }

    /**
     * These getters call DataHelper on the caller's thread, not on the worker.
     */
    public FavorItem getCurrentItem(){
        return dataHelper != null ? dataHelper.createUserInfo() : null;
    }

    public List<String> getPageTitles(){
        return dataHelper != null ? dataHelper.getCategoryNames() : null;
    }

    /**
     * Packs the list and page index into a Bundle under "list" and "index" and posts it to the UI
     * handler. msgId selects which listener callback runs.
     */
    private void sendPageData(int msgId, int index, ArrayList<DataHelper.DataWrapper> data) {
        Handler handler = uiHandler;

        if (handler == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", data);
        args.putInt("index", index);
        Message message = handler.obtainMessage();
        message.obj = args;
        message.what = msgId;
        handler.sendMessage(message);
    }

    /**
     * Queues removal of item from category categoryId on the worker. The item travels in the
     * message's data Bundle under the same "list" key used for page lists.
     */
    public void updateItem(DataHelper.DataWrapper item, int categoryId){
        Handler workHandler = workerHandler;
        if (workHandler == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putParcelable("list", item);
        data.putInt("index", categoryId);
        Message msg = workHandler.obtainMessage();
        msg.setData(data);
        msg.what = FavorManager.MSG_UPDATE_PAGE_ITEM;
        workHandler.sendMessage(msg);
    }

    public PageEntry getPage(int position){
        return dataHelper != null ? dataHelper.getCategory(position) : null;
    }

    public void setListener(FavorDataListener favorDataListener) {
        listener = favorDataListener;
    }

    /**
     * Quits the worker looper, drops queued messages on both handlers and detaches the listener.
     * Any UI message still delivered finds a null listener and is ignored.
     */
    public void release() {
        if (workerThread != null) {
            workerThread.quit();
        }
        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        listener = null;
    }

    private class UiHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_REFRESH_DATA: {
                    // The Bundle comes from sendPageData; index defaults to 0 if missing.
                    Bundle data = (Bundle)msg.obj;
                    int index = data.getInt("index", 0);
                    ArrayList<DataHelper.DataWrapper> infos = data.getParcelableArrayList("list");
                    if (listener != null) {
                        listener.onRefreshPageData(index, infos);
                    }
                    break;
                }
                case SEND_REFRESH_OTHER_DATA: {
                    Bundle data = (Bundle)msg.obj;
                    int index = data.getInt("index", 0);
                    ArrayList<DataHelper.DataWrapper> infos = data.getParcelableArrayList("list");
                    if (listener != null) {
                        listener.onRefreshPageDataAfterData(index, infos);
                    }
                    break;
                }
                // Posted by the worker just before a full refresh starts reloading.
                case MSG_SHOW_LOADING_VIEW: {
                    if (listener != null) {
                        listener.onShowLoadingView();
                    }
                    break;
                }
            }
        }
    }

    private class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Runs on the worker thread, once per quiet period set by scheduleDelayedSave.
                case MSG_SAVE_FAVOR_DATA: {
                    PersistenceManager.getInstance().save();
                    break;
                }
                case MSG_REFRESH_DATA:
                    if (dataHelper == null || pageCount == -1) {
                        break;
                    }
                    // The boxed Integer from requestRefresh.
                    int type = (int) msg.obj;
                    Handler uiHandler = FavorManager.this.uiHandler;
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(MSG_SHOW_LOADING_VIEW);
                    }
                    if (type == -1) {
                        dataHelper.reloadBookmarks();
                    } else {
                        dataHelper.reloadBookmarksByType(type);
                    }
                    // Each page's list is formatted in place before being handed to the UI thread,
                    // so the listener receives already rewritten texts.
                    for (int i = 0; i < pageCount; i++) {
                        ArrayList<DataHelper.DataWrapper> list = dataHelper.listBookmarks(i);
                        formatTexts(list);
                        // 发送自己的列表数据
                        sendPageData(SEND_REFRESH_DATA, i, list);
                    }
                    break;
                case MSG_REFRESH_OTHER_DATA:
                    if (dataHelper == null || pageCount == -1) {
                        break;
                    }
                    // The boxed Integer from refreshPagesExcept.
                    int myIndex = (int) msg.obj;
                    // Always a full reload, whatever type was last requested. Unlike
                    // MSG_REFRESH_DATA, there is no loading view.
                    dataHelper.reloadBookmarks();
                    for (int i = 0; i < pageCount; i++) {
                        if (i != myIndex) {
                            ArrayList<DataHelper.DataWrapper> list = dataHelper.listBookmarks(i);
                            formatTexts(list);
                            sendPageData(SEND_REFRESH_OTHER_DATA, i, list);
                        }
                    }
                    break;
                case MSG_UPDATE_PAGE_ITEM:
                    if (dataHelper == null) {
                        break;
                    }
                    Bundle data = msg.getData();
                    int position = data.getInt("index", 0);
                    DataHelper.DataWrapper item = data.getParcelable("list");
                    // Only DataHelper's data changes. No page message is posted, so listeners see
                    // the change only with a later refresh.
                    dataHelper.removeFromCategory(item, position);
                    break;
            }
        }

        /**
         * The record texts as the tabs show them (both loads use it, so a page refreshed after a
         * delete reads as on its first load).
         */
        private void formatTexts(ArrayList<DataHelper.DataWrapper> list) {
            for (int j = 0; j < list.size(); j++) {
                DataHelper.DataWrapper dataWrapper = list.get(j);
                Bookmark bookmark = dataWrapper.getBookmark();
                // Wrappers without a bookmark are left as they are.
                if ( bookmark == null) {
                    continue;
                }
                if (bookmark.isMovie()) {
                    // Movies: a progress text is built only when none is set, from the seek_record
                    // string plus the formatted playback position. A second pass keeps the first
                    // text.
                    if (TextUtils.isEmpty(bookmark.seekRecord)) {
                        bookmark.seekRecord = context.getString(R.string.seek_record) + DateTimeUtil.formatTime(bookmark.position);
                    }
                } else {
                    // Series: the "更新至" marker is removed from the update info. Repeating the
                    // removal changes nothing.
                    if (bookmark.isSeries() && !TextUtils.isEmpty(bookmark.updateInfo) && bookmark.updateInfo.contains("更新至")) {
                        bookmark.updateInfo = bookmark.updateInfo.replace("更新至", "");
                    }
                    // Other entries: progress text that does not yet contain the seek_record
                    // string is wrapped in the play_history format. Its first number is cut to
                    // four digits by getLastFourValidNum.
                    if (StringUtil.isNotEmpty(bookmark.episodeProgress) && !bookmark.episodeProgress.contains(context.getString(R.string.seek_record))) {
                        bookmark.episodeProgress = context.getString(R.string.play_history, getLastFourValidNum(bookmark.episodeProgress));
                    }
                }
            }
        }

        /**
         * 剧集进度信息中，第一个数字串超过四位时只保留其最后四位
         */
        private String getLastFourValidNum(String info) {
            // Input that fails the non-empty check is returned unchanged.
            if (StringUtil.isNotEmpty(info)) {
                Pattern p = Pattern.compile("\\d+");
                Matcher m = p.matcher(info);
                if (m.find()) {
                    String group = m.group();
                    if (group != null) {
                        int length = group.length();
                        // Runs of four digits or fewer are kept as they are; longer ones keep
                        // their last four, so "ep123456" becomes "ep3456". String.replace swaps
                        // every occurrence of the run, so "123456/123456" becomes "3456/3456".
                        if (length > 4) {
                            return info.replace(group, group.substring(length - 4, length));
                        }
                    }
                }
            }
            return info;
        }
    }
}
