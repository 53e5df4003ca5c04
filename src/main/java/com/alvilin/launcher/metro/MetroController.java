/*
 * Singleton that loads the home-screen tile layout (a LauncherConfig), keeps it in step with a
 * config server, and edits the tiles of the page bound to local apps. Work runs on a HandlerThread
 * whose MetroHandler handles code 1 (read the saved config and the TimedItem prefs) and code 2
 * (request the server config). Parsed configs go to PageLoadHandler on the main thread, which
 * preloads images and posts a MetroLoadTask that calls updatePages. init must run before start,
 * because sendDelayed drops messages while workHandler is null. metroConfig, lastModify and pages
 * are shared by the worker thread, the main thread and HTTP callbacks, so they are volatile or a
 * copy-on-write list.
 */
package com.alvilin.launcher.metro;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.base.util.SystemUtil;
import com.alvilin.common.entity.livevideo.AppItemInfo;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.critical.http.HttpConnectManager;
import com.alvilin.critical.http.OnRequestListener;
import com.alvilin.critical.http.Request;
import com.alvilin.critical.http.Response;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.launcher.config.AppBindConfig;
import com.alvilin.launcher.config.Cell;
import com.alvilin.launcher.config.CellRect;
import com.alvilin.launcher.config.ItemContent;
import com.alvilin.launcher.config.LauncherConfig;
import com.alvilin.launcher.config.Tab;
import com.alvilin.launcher.config.TimedItem;
import com.alvilin.launcher.metro2.DownloadManager;
import com.alvilin.launcher.metro2.MetroUtils;
import com.alvilin.launcher.widget.PageContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.http.JsonDataParser;

public class MetroController implements OnRequestListener, UrlParamsModel.UrlParamsPrepareListener {
    /**
     * Pages last handed to the view. updatePages compares this list with a new tab list to choose
     * between replacing pages in place and rebuilding them. Being copy-on-write, it can be
     * iterated on another thread while it is replaced.
     */
    private final List<Tab> pages = new CopyOnWriteArrayList<>();

    /**
     * Application context
     */
    final Context context;

    /**
     * Worker thread handler
     */
    private Handler workHandler;
    /**
     * Main thread handler
     */
    private Handler mainHandler;

    /**
     * Display this controller on this view
     */
    PageContainer homeView;
    /**
     * Metro background recorded by MetroLoadTask; setPageView applies it again to a view attached
     * after loading.
     */
    String background;
    /**
     * Current layout. It is null until the first load reaches the main thread or a server answer
     * is parsed, and again after reset or release. The tile-editing methods return early while it
     * is null.
     */
    private volatile LauncherConfig metroConfig;
    /**
     * last modify
     */
    private volatile String lastModify;
    /**
     * Set by init and cleared by release; init does nothing while it is true.
     */
    private volatile boolean initialized;
    /**
     * Guards requestConfig against overlapping requests. It is cleared when doGet fails to start a
     * request, or when onResponse finishes a type-1 answer.
     */
    private volatile boolean requesting;

    /**
     * Last non-empty value given to isInProcessList; saveProcessList writes it out.
     */
    private String processList;
    /**
     * Memory copy of the "metro_tasks" prefs, keyed by cell URL and rebuilt by code 1 on the
     * worker thread. getInfo reads only this map.
     */
    private Map<String, TimedItem> infoCache = new HashMap<>();

    /**
     * Only InstanceHolder calls this, so the application context is taken once, when the holder is
     * first used.
     */
    private MetroController() {
        context = ApplicationInfo.getContext();
    }

    public static MetroController getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Call from work thread, may be blocked.
     */
    private synchronized void requestConfig() {
        // Runs under the object lock. A call made while a request is in flight returns without
        // sending another.
        if (requesting) return;
        requesting = true;
        LogUtil.d("MetroController", "request metro config, mLastModify = " + lastModify);
        // If doGet returns false, code 2 is retried after 100 ms and the guard is released. If it
        // returns true, requesting stays set until onResponse clears it.
        boolean success = requestMetro(lastModify, this);
        if (!success) {
            sendDelayed(2, 100);
            requesting = false;
        }
        LogUtil.d("MetroController", "request metro config, success? " + success);
    }

    public int getDefaultPageIndex() {
        // The volatile field is read once, so the null check and the call see the same config.
        LauncherConfig config = this.metroConfig;
        if (config != null) {
            return config.getFocusPageIndex();
        }
        return 0;
    }

    /**
     * Schedules an immediate sync (code 2) when no lastModify is known yet, or when the server
     * value is non-empty and differs from the stored string. An empty server value with a known
     * local one does nothing.
     */
    public void checkLastModify(final String serverLastModify) {
        if (lastModify == null) {
            sendDelayed(2, 0);
            return;
        }
        if (!StringUtil.isEmpty(serverLastModify) && !lastModify.equals(serverLastModify)) {
            sendDelayed(2, 0);
        } else {
            LogUtil.d("MetroController", "there's no lastModify or lastModify from server is the same with local lastModify");
        }
    }

    /**
     * Perform initialization work
     */
    public void init() {
        // Repeated calls return at once until release clears the flag.
        if (initialized) {
            return;
        }
        LogUtil.d("MetroController", "do init...");
        // Until these handlers exist, sendDelayed drops every message and updateMainLayout skips
        // its work, because mainHandler is null.
        HandlerThread thread = new HandlerThread("metro_controller_work_thread");
        thread.start();
        workHandler = new MetroHandler(thread.getLooper());
        mainHandler = new PageLoadHandler(Looper.getMainLooper());
        initialized = true;
    }

    /**
     * Loads the stored config (cached, else the asset) and then syncs with the config server.
     */
    public void start() {
        // Does nothing before init. Because sendDelayed removes a pending code 1 first, repeated
        // calls collapse into one pending load.
        sendDelayed(1, 0);
    }

    /**
     * Asks the config server for a config newer than lastModify (the JSON onResponse stores); the
     * answer reaches onResponse as request type 1.
     */
    private boolean requestMetro(String lastModify, OnRequestListener listener) {
        String since = null;
        try {
            // The stored lastModify is the JSON that onResponse builds, for example
            // {"url":"u","lastModify":"X"}, so X becomes the request's last-modified value. A
            // missing key gives null; text that does not parse is logged and leaves since null.
            since = lastModify == null ? null : new JSONObject(lastModify).optString("lastModify", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request();
        // The URL and the host-refresh key both come from the "launcher_config" entry of
        // UrlParamsModel.
        request.setUrl(UrlParamsModel.getHttpUrl("launcher_config"));
        request.setLastModified(since);
        // onResponse acts only on requests of type 1.
        request.setRequestType(1);
        request.setRefreshServerHostKey(UrlParamsModel.getHttpHostKey("launcher_config"));
        request.setOnRequestListener(listener);
        return HttpConnectManager.getInstance().doGet(request);
    }

    /**
     * Applies a config handed in as JSON, as a server answer is applied; an invalid one is ignored.
     */
    public void updateMainLayout(String json) {
        // The config is used only if it passes isValidMetro and init has created mainHandler.
        // mergeMetro gets the new and current configs in the same order as in onResponse.
        // metroConfig is not set here: PageLoadHandler sets it when the message arrives, and
        // lastModify stays unchanged.
        LauncherConfig config = LauncherConfig.parse(json);
        if (MetroUtils.isValidMetro(config) && mainHandler != null) {
            MetroUtils.mergeMetro(config, metroConfig);
            Message.obtain(mainHandler, 1, config).sendToTarget();
        }
    }

    /**
     * The local-app tile of a package, or null.
     */
    public Cell findEntry(String packageName) {
        LauncherConfig config = metroConfig;
        if (config == null || StringUtil.isEmpty(packageName)) {
            return null;
        }
        // Only the page whose id the bind config names is searched, among the cells getLocalApps
        // returns. The first cell that matchesPackage accepts is returned.
        Tab page = MetroUtils.findPage(config.getTabs(), MetroUtils.getBindConfig(config).getPageId());
        if (page != null) {
            for (Cell cell : MetroUtils.getLocalApps(page)) {
                if (MetroUtils.matchesPackage(cell, packageName)) {
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * A reinstalled app's tile loses the uninstalled mark that removeApp set.
     */
    public void onAppInstalled(String packageName) {
        Cell cell = findEntry(packageName);
        // Only a tile with a nonzero install flag is reset and saved, so a tile already marked
        // installed causes no write.
        if (cell != null && cell.getContent().getInstallFlag() != 0) {
            cell.getContent().setInstallFlag(0);
            MetroUtils.saveMetro(metroConfig);
        }
    }

    /**
     * Whether the VIP present of the event key ("name:id") has been received on this device.
     */
    public boolean isVipPresentReceived(String key) {
        // A missing key reads as false. This class only reads the "vip_present" file and never
        // writes it.
        return context.getSharedPreferences("vip_present", Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Stops waiting for URL params and asks for the config at once.
     */
    public void stopSync() {
        // 停止等待远程参数加载
        UrlParamsModel.setUrlParamsPrepareListener(null);
        // Replaces any pending code 2, so a queued retry or periodic sync is brought forward to
        // now.
        sendDelayed(2, 0);
    }

    /**
     * URL params are ready: sync the config with the server now.
     */
    @Override
    public void onUrlParamsPrepared() {
        // Replaces the 1000 ms fallback that MetroHandler queued, so the request runs once now.
        sendDelayed(2, 0);
    }

    public void saveProcessList() {
        // Nothing is written until isInProcessList has recorded a non-empty value.
        if (!StringUtil.isNotEmpty(processList)) return;
        Context context = ApplicationInfo.getContext();
        String str = processList;
        SystemUtil.setValueToSharedPreferences(context, "multi_process_list", str, str);
    }

    /**
     * Clear every thing and request new metro config
     * from local defualt.
     */
    public void reset() {
        // Clears the in-memory and saved config and sends the default config straight to the main
        // handler, bypassing the worker. PageLoadHandler then makes it metroConfig, and
        // MetroLoadTask rebuilds the pages in the emptied view.
        LogUtil.d("MetroController", "resetMetro: ");
        metroConfig = null;
        // With lastModify null, the next checkLastModify schedules a sync, and requestMetro sends
        // no last-modified value.
        lastModify = null;
        pages.clear();
        PageContainer container = homeView;
        if (container != null) {
            container.clearPages();
        }
        MetroUtils.clearMetro();
        Message message = Message.obtain(mainHandler, 1, MetroUtils.loadDefaultMetro(context));
        message.sendToTarget();
    }

    /**
     * Shares its lock with requestConfig. Only answers with request type 1 and a non-null response
     * are handled.
     */
    @Override
    public synchronized void onResponse(Request request, int requestType, Response response) {
        if (requestType == 1 && response != null) {
            try {
                LauncherConfig configData = null;
                LogUtil.d("MetroController", "response state = " + response.getState());
                // Only state 1 is parsed; for any other state configData stays null when it
                // reaches the validity check.
                if (response.getState() == 1) {
                    String resultData = (String) response.getResultData();
                    configData = LauncherConfig.parse(resultData);
                }
                if (MetroUtils.isValidMetro(configData)) {
                    // mergeMetro receives the previous config before the field is overwritten. The
                    // new config becomes current on this thread, ahead of the main-thread message.
                    MetroUtils.mergeMetro(configData, metroConfig);
                    metroConfig = configData;
                    // Removes from the stored prefs any TimedItem key that matches no cell URL in
                    // the new config.
                    cleanupPrefs(metroConfig);

                    try {
                        // Records the URL and the last-modified value that were sent, for example
                        // {"url":"u","lastModify":"X"}; requestMetro reads the "lastModify" key
                        // back next time. When the URL is empty, the previous lastModify is kept
                        // and still copied into the config.
                        if (!StringUtil.isEmpty(request.getRequestGetUrl())) {
                            JSONObject json = new JSONObject();
                            json.put("url", request.getRequestGetUrl());
                            json.put("lastModify", request.getLastModified());
                            lastModify = json.toString();
                        }
                        Log.d("MetroController", "onResponse mLastModify = " + lastModify);
                        // MetroHandler reads this value back from a loaded config to restore
                        // lastModify.
                        metroConfig.setLastModified(lastModify);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Message message = Message.obtain(mainHandler, 1, configData);
                    message.sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Done
            sendDelayed(2, OnlineParamsLoader.getInt("launcher_task_sync_interval", 1800000));
            requesting = false;
            LogUtil.d("MetroController", "onResponse finish..., mLastModify = " + lastModify);
        }
    }

    /**
     * Marks a package's tile as uninstalled (install flag 1) instead of removing it;
     * removeInvalidItems later takes such tiles off the page.
     */
    public void removeApp(String packageName) {
        try {
            if (metroConfig == null || StringUtil.isEmpty(packageName)) {
                return;
            }
            AppBindConfig appBindConfig = metroConfig.getAppBindConfig();
            if (appBindConfig == null) {
                return;
            }

            Tab page = MetroUtils.findPage(metroConfig.getTabs(), appBindConfig.getPageId());
            if (page == null) {
                Log.d("MetroController", "removeAppItem: bind page not find, it something error ???????");
                return;
            }

            List<Cell> localApps = MetroUtils.getLocalApps(page);
            for (Cell cell : localApps) {
                ItemContent content              = cell.getContent();
                // Compares the action string directly, rather than through matchesPackage as
                // findEntry does. Only the first matching tile is marked, and the config is saved
                // at once.
                if (packageName.equals(content.getAction())) {
                    content.setInstallFlag(1);
                    MetroUtils.saveMetro(metroConfig);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onBackgroundChanged(String background) {

    }

    /**
     * Runs on the main thread from MetroLoadTask. With no view attached it only records the tabs.
     * With a view, it either replaces pages in place or rebuilds them, and then saves the config.
     */
    void updatePages(List<Tab> data) {
        if (CollectionUtil.isEmpty(data)) {
            return;
        }
        synchronized (pages) {
            if (homeView == null) {
                pages.clear();
                pages.addAll(data);
            } else {
                try {
                    if (!CollectionUtil.isEmpty(pages)) {
                        // List.equals checks Tab.equals element by element, so both lists have the
                        // same size here. Each new Tab object replaces the old one at the same
                        // index, and the view refreshes that page.
                        if (pages.equals(data)) {
                            for (int i = 0; i < data.size(); i++) {
                                Tab p = data.get(i);
                                pages.set(i, p);
                                // Refresh all pages
                                homeView.replacePage(p);
                            }
                        } else {
                            // A different list (another size, or any Tab that is not equal) clears
                            // the view and adds every page again.
                            homeView.clearPages();
                            homeView.addPages(data);
                            pages.clear();
                            pages.addAll(data);
                        }
                        MetroUtils.saveMetro(metroConfig);
                    } else {
                        pages.addAll(data);
                        homeView.addPages(data);
                        // For the first pages of an attached view, the config is saved unless it
                        // is the very object loadDefaultMetro returns; the comparison is by
                        // reference.
                        if (MetroUtils.loadDefaultMetro(context) != metroConfig) {
                            MetroUtils.saveMetro(metroConfig);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure while building the view falls back to the default config through
                    // reset.
                    e.printStackTrace();
                    reset();
                }
            }
        }
    }

    /**
     * The argument is matched as a package name by removeItem. Passing true makes it also
     * recolour, redraw and save the page.
     */
    public synchronized Cell removeItemByKey(String extraParam) {
        return removeItem(extraParam, true);
    }


    /**
     * Backing store for infoCache: one JSON string per key, written with Gson by saveInfo and
     * parsed with JsonDataParser by MetroHandler.
     */
    public SharedPreferences getPrefs() {
        return ApplicationInfo.getContext().getSharedPreferences("metro_tasks", Context.MODE_PRIVATE);
    }
    /**
     * A view attached after a config has loaded gets the recorded pages and background at once;
     * before that, MetroLoadTask fills it later. A failure here resets to the default config.
     */
    public void setPageView(PageContainer pageView) {
        homeView = pageView;
        if (metroConfig != null) {
            try {
                homeView.addPages(pages);
                homeView.setBackground(background);
            } catch (Throwable e) {
                e.printStackTrace();
                reset();
            }
        }
    }

    /**
     * Removes from the bound page each local-app tile marked uninstalled (flag above 0) that
     * DownloadManager is not already downloading, and starts a download of that app by item id and
     * package. The page is recoloured, redrawn and saved once, at the end.
     */
    public void removeInvalidItems() {
        try {
            if (metroConfig == null) {
                return;
            }
            AppBindConfig appBindConfig = metroConfig.getAppBindConfig();
            if (appBindConfig == null) {
                return;
            }
            Tab bindPage = MetroUtils.findPage(metroConfig.getTabs(), appBindConfig.getPageId());
            if (bindPage == null) {
                Log.d("MetroController", "removeAppItem: bind page not find, it something error ???????");
                return;
            }

            List<Cell> localApps = MetroUtils.getLocalApps(bindPage);
            if (CollectionUtil.isEmpty(localApps)) {
                return;
            }

            // Candidates are collected into a separate list before removeItem edits the page's
            // cell lists.
            List<Cell> uninstallApps = new ArrayList<>();
            ItemContent content;
            for (Cell cell : localApps) {
                content = cell.getContent();
                if (content.getInstallFlag() > 0 && !DownloadManager.isDownloading(content.getAction())) {
                    uninstallApps.add(cell);
                }
            }

            if (uninstallApps.isEmpty()) {
                return;
            }

            boolean changed = false;
            for (Cell app : uninstallApps) {
                content = app.getContent();
                // Passing false makes removeItem skip the background and refresh step, which runs
                // once below if anything was removed.
                Cell insert = removeItem(content.getAction(), false);
                if (insert != null) {
                    changed = true;
                    AppItemInfo info = new AppItemInfo();
                    info.id = content.getItemId();
                    info.packageName  = content.getAction();
                    DownloadManager.startDownload(info);
                }
            }

            if (changed) {
                MetroUtils.assignBackgrounds(bindPage.getCells());
                if (homeView != null) {
                    homeView.forceRefreshPage(bindPage);
                }
                MetroUtils.saveMetro(metroConfig);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isInProcessList(String param) {
        if (!StringUtil.isNotEmpty(param)) {
            return false;
        }
        // A null or empty param returns false and leaves the recorded value unchanged.
        processList = param;
        // The double negation reduces to: true when SystemUtil returns a non-empty value for
        // "multi_process_list", with param also passed.
        boolean b = !StringUtil.isNotEmpty(SystemUtil.getValueFromSharedPreferences(ApplicationInfo.getContext(), "multi_process_list", param));
        return !b;
    }

    /**
     * Drops state and stops the worker so that init can run again. mainHandler and its pending
     * messages are left as they are, and the saved config is untouched.
     */
    public void release() {
        metroConfig = null;
        homeView = null;
        initialized = false;

        pages.clear();
        infoCache.clear();

        // removeCallbacksAndMessages(null) drops every pending code 1 and code 2 before the looper
        // quits.
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
            workHandler.getLooper().quit();
            workHandler = null;
        }
    }

    /**
     * Reads only the memory cache, so it returns null for every key until code 1 has loaded the
     * prefs.
     */
    public TimedItem getInfo(String key) {
        if (StringUtil.isEmpty(key)) {
            return null;
        }
        if (infoCache != null) {
            return infoCache.get(key);
        }
        return null;
    }

    public void saveInfo(String key, TimedItem value) {
        try {
            // A null value removes the key from the prefs but not from infoCache. A non-null value
            // goes to both, and commit writes synchronously.
            if (value == null) {
                getPrefs().edit().remove(key).commit();
            } else {
                infoCache.put(key, value);
                String str = new Gson().toJson(value);
                getPrefs().edit().putString(key, str).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects every cell URL across all tabs. Each infoCache key not among them is removed from
     * the prefs only; infoCache keeps the entry until the next code-1 load rebuilds it.
     */
    private void cleanupPrefs(final LauncherConfig metroConfig) {
        if (metroConfig == null) {
            return;
        }
        try {
            List<String> configSet = new ArrayList<>();
            for (Tab page : metroConfig.getTabs()) {
                for (Cell cell : page.getCells()) {
                    configSet.add(cell.getUrl());
                }
            }

            Iterator<Map.Entry<String, TimedItem>> iterator = infoCache.entrySet().iterator();
            boolean changed = false;
            SharedPreferences.Editor editor = getPrefs().edit();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next().getKey();
                    if (!configSet.contains(key)) {
                        editor.remove(key);
                        changed = true;
                    }
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
            // Commits only when at least one key was removed.
            if (changed) {
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a package's tile from the bound page and closes the gap. If the tile was in row 1,
     * row-1 tiles to its right shift left by one; otherwise tiles right of it in every other row
     * shift left. For example, removing (x=3,y=1) moves (4,1) to (3,1) and leaves (4,2) where it
     * is. Returns the removed tile, or null when nothing matched or anything threw.
     */
    private synchronized Cell removeItem(final String packageName, boolean upadte) {
        try {
            if (metroConfig == null || StringUtil.isEmpty(packageName)) {
                return null;
            }
            // Get bind Page
            AppBindConfig config = MetroUtils.getBindConfig(metroConfig);
            Tab targetPage = MetroUtils.findPage(metroConfig.getTabs(), config.getPageId());
            if (targetPage == null) {
                Log.d("MetroController", "removeAppItem: bind page not find, it something error ???????");
                return null;
            }

            List<Cell> localApps = MetroUtils.getLocalApps(targetPage);

            Cell removeTarget = null;
            // Find target local item
            for (Cell cell : localApps) {
                if (MetroUtils.matchesPackage(cell, packageName)) {
                    removeTarget = cell;
                    break;
                }
            }

            if (removeTarget == null) {
                Log.d("MetroController", "remove item not find, do nothing.");
                return null;
            }

            CellRect location = removeTarget.getLocation();
            boolean isFirstLine = location.getPosY() == 1;
            int xPos = location.getPosX();

            targetPage.getCells().remove(removeTarget);
            localApps.remove(removeTarget);

            for (Cell cell : targetPage.getCells()) {
                CellRect rect = cell.getLocation();
                if (rect.getPosY() == 1) {
                    if (isFirstLine && rect.getPosX() > xPos) {
                        rect.setPosX(rect.getPosX() - 1);
                    }
                } else if (!isFirstLine && rect.getPosX() > xPos) {
                    rect.setPosX(rect.getPosX() - 1);
                }
            }

            // MetroUtils then realigns the rows and repositions the bind tile using the bind
            // config.
            MetroUtils.alignPageLine(targetPage.getCells(), config);
            MetroUtils.placeBindApp(targetPage.getCells(), config);
            // With update false, the caller handles backgrounds, redraw and saving, as
            // removeInvalidItems does.
            if (upadte) {
                MetroUtils.assignBackgrounds(targetPage.getCells());
                refreshPage(metroConfig, targetPage);
            }
            return removeTarget;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Adds a tile to the narrower row of the bound page, or to row 1 on a tie, just after the
     * rightmost local app in that row, and shifts the later tiles right. A tile whose package is
     * already present yields null.
     */
    public synchronized Cell insertItem(Cell insert) {
        try {
            if (metroConfig == null || insert == null) {
                return null;
            }
            // Get bind config
            AppBindConfig config = MetroUtils.getBindConfig(metroConfig);
            // Get bind Page
            Tab targetPage = MetroUtils.findPage(metroConfig.getTabs(), config.getPageId());
            if (targetPage == null) {
                Log.d("MetroController", "insertAppItem: bind page not find, it something error ???????");
                return null;
            }
            // Row widths from computeLineWidths choose the row. For example, widths 4 and 6 pick
            // row 1, and 6 and 6 also pick row 1.
            List<Cell> localApps = MetroUtils.getLocalApps(targetPage);

            // Check if current target page's bind large cell is first line or second line?
            int[] linesWidth = computeLineWidths(targetPage.getCells());
            // True: current apps insert to first line, False insert to second line;
            boolean isInsertToFirstLine = linesWidth[0] <= linesWidth[1];
            // -1 means no local app has been seen in the chosen row yet. The same loop rejects a
            // duplicate package before anything is changed.
            int maxPos = -1;
            for (Cell cell : localApps) {
                if (MetroUtils.haveSamePackage(cell, insert)) {
                    Log.d("MetroController", "already insert app no need repeat insert");
                    return null;
                }
                CellRect rect = cell.getLocation();
                if (isInsertToFirstLine) {
                    if (rect.getPosY() == 1) {
                        if (maxPos < 0 || rect.getPosX() > maxPos) {
                            maxPos = rect.getPosX();
                        }
                    }
                } else if (rect.getPosY() == 2) {
                    if (maxPos < 0 || rect.getPosX() > maxPos) {
                        maxPos = rect.getPosX();
                    }
                }
            }

            // calculate insert apps position
            int insertPos;
            // The test is > 0, not >= 0, so a rightmost app at x=0, or none at all, falls back to
            // the bind config's insert position for that row. For example, local apps at x=2 and
            // x=5 give insertPos 6.
            if (maxPos > 0) {
                insertPos = maxPos + 1;
            } else if (isInsertToFirstLine) {
                insertPos = config.getFirstLineInsertPosition();
            } else {
                insertPos = config.getSecondLineInsertPosition();
            }

            CellRect location = insert.getLocation();
            location.setPosX(insertPos);
            if (isInsertToFirstLine) {
                location.setPosY(1);
            } else {
                location.setPosY(2);
            }

            targetPage.getCells().add(insert);

            // Refresh page data
            for (Cell cell : targetPage.getCells()) {
                CellRect rect = cell.getLocation();
                // Keep location
                if (MetroUtils.isAppBind(cell) && config.getBindCellOriginLocation() <= 0) {
                    config.setBindCellOriginLocation(rect.getPosX());
                }
                if (isInsertToFirstLine) {
                    if (rect.getPosY() == 1) {
                        // Every other tile in the chosen row at or right of insertPos moves right
                        // by one; equals excludes the new tile itself.
                        if (rect.getPosX() >= insertPos && !insert.equals(cell)) {
                            rect.setPosX(rect.getPosX() + 1);
                        }
                    }
                } else if (rect.getPosY() == 2) {
                    if (rect.getPosX() >= insertPos && !insert.equals(cell)) {
                        rect.setPosX(rect.getPosX() + 1);
                    }
                }
            }
            // Repositions the bind tile, recolours the tiles, then redraws and saves the page.
            MetroUtils.placeBindApp(targetPage.getCells(), config);
            MetroUtils.assignBackgrounds(targetPage.getCells());
            refreshPage(metroConfig, targetPage);
            return insert;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sums tile widths per row: index 0 for row 1, index 1 for every other row. The sum is
     * truncated to int after each addition.
     */
    private int[] computeLineWidths(List<Cell> cells) {
        int[] linesWidth = new int[2];
        for (Cell cell : cells) {
            CellRect layoutRect = cell.getLocation();
            if (layoutRect.getPosY() == 1) {
                linesWidth[0] = (int)(linesWidth[0] + layoutRect.getWidth());
            } else {
                linesWidth[1] = (int)(linesWidth[1] + layoutRect.getWidth());
            }
        }
        Log.d("MetroController", ("isInsertToFirstLine: " + "firstLineTotalWidth : " + linesWidth[0] + " secondLineTotalWidth: " + linesWidth[1]));
        return linesWidth;
    }

    /**
     * A null config does nothing. Otherwise the page is redrawn only if a view is attached, while
     * the config is always saved and ImageLoader refreshed.
     */
    private void refreshPage(LauncherConfig metroConfig, Tab targetPage) {
        if (metroConfig == null) {
            return;
        }
        if (targetPage != null && homeView != null) {
            homeView.forceRefreshPage(targetPage);
            Log.d("MetroController", "update metro >> " + metroConfig);
        }
        MetroUtils.saveMetro(metroConfig);
        ImageLoader.getInstance().refresh();
    }

    /**
     * Removes a pending message with the same code before posting, so calls made here replace
     * rather than stack. Does nothing before init or after release.
     */
    private void sendDelayed(int msg, int delay) {
        if (workHandler != null) {
            workHandler.removeMessages(msg);
            workHandler.sendEmptyMessageDelayed(msg, delay);
        }
    }

    /**
     * Main-thread handler: code 1 carries a LauncherConfig, which becomes metroConfig.
     */
    private class PageLoadHandler extends Handler {
        PageLoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                LauncherConfig data = (LauncherConfig) msg.obj;
                metroConfig = data;
                // Preloads the images of the focused tab's cells; the page update is posted 35 ms
                // later. getFocusPageIndex must be a valid tab index, or get throws.
                Tab targetPage = data.getTabs().get(data.getFocusPageIndex());
                List<String> urls = targetPage.getCellUrls();
                for (String url : urls) {
                    ImageLoader.getInstance().preload(context, url);
                }
                // update ui about 2 frames
                mainHandler.postDelayed(new MetroLoadTask(MetroController.this, data), 35L);
            }
        }
    }

    /**
     * Worker-thread handler for code 1 (load saved data) and code 2 (server request).
     */
    private class MetroHandler extends Handler {
        MetroHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Code 2 unregisters the URL-params listener before requesting; codes other than 1 and
            // 2 are ignored.
            if (what != 1) {
                if (what == 2) {
                    UrlParamsModel.setUrlParamsPrepareListener(null);
                    requestConfig();
                }
                return;
            }

            // 加载本地菜单数据
            LauncherConfig data = MetroUtils.loadMetro(context);
            Map<String, ?> store = getPrefs().getAll();
            // The cache is rebuilt from prefs on each load. A value that is not a String or fails
            // to parse is logged and skipped.
            infoCache.clear();
            for (Map.Entry<String, ?> entry : store.entrySet()) {
                try {
                    String key = entry.getKey();
                    String value = (String) entry.getValue();
                    JsonDataParser parser = new JsonDataParser(TimedItem.class);
                    TimedItem ti = (TimedItem) parser.parseData(value);
                    infoCache.put(key, ti);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Restores lastModify from the saved config before the sync below, so that the request
            // can send it. A null load sends nothing to the main thread.
            if (data != null) {
                lastModify = data.getLastModified();
                Message rMsg = Message.obtain(mainHandler, 1, data);
                rMsg.sendToTarget();
            }

            // Both paths lead to code 2. If params are not ready, the listener and a 1000 ms
            // fallback race: onUrlParamsPrepared replaces the pending fallback, and handling code
            // 2 unregisters the listener.
            if (UrlParamsModel.isUrlParamsPrepared()) {
                // 参数准备好了, 开始同步在线数据
                workHandler.sendEmptyMessageDelayed(2, 0L);
            } else {
                // 注册到服务器获取远程配置参数成功回调
                UrlParamsModel.setUrlParamsPrepareListener(MetroController.this);
                workHandler.sendEmptyMessageDelayed(2, 1000);
            }
        }
    }

    /**
     * The JVM initializes this holder, and with it the singleton, once and thread-safely on the
     * first getInstance call.
     */
    static class InstanceHolder {
        static final MetroController instance = new MetroController();
    }
}
