/*
 * Runs every request on a single worker thread: request captures mGeneration, fetches the body
 * through ProgramFetcher, parses it by type and, if the request is still current, hands the result
 * or an error to the listener. mGeneration is the shared staleness counter: clearing page loads
 * and category changes increase it, and page-type answers whose captured value no longer matches
 * are dropped silently. Category and filter answers ignore the counter. release nulls the listener
 * and stops the executor, after which further requests are ignored. Filter data is stored in and
 * read from SharedPreferences independently of the worker.
 */
package com.alvilin.easyvideo.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.alvilin.base.cache.ProgramFetcher;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.api.impl.types.ProgramResult;
import com.alvilin.easyvideo.program.model.FilterData;
import com.alvilin.easyvideo.program.model.SearchResult;

import app.core.api.json.parser.program.ProgramListParser;
import app.core.api.json.parser.program.ProgramParser;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Data source of the program list screen: asks the content server's list endpoints on a worker
 * thread and hands the answers to the DataListener (on that thread): type 4 the category column
 * (FilterData, program_categories), 5 the filter options (JSONObject, program_filters), 1 a page of
 * a channel (SearchResult, program_list), 6 a page of a label (SearchResult, program_classify),
 * 2 the recommend row (List of ProgramItem: the channel's three hottest programs). Failures go to
 * onResponseError(type). A page asked for before the category changed, or before a request that
 * clears the list, is dropped. The category column is also kept on the device per channel.
 */
public class ProgramDataController {
    /**
     * The number of programs in the recommend row, sent as page_size with order_by 1.
     */
    private static final int RECOMMEND_SIZE = 3;
    /**
     * Label pages always use this size; callers of loadClassify cannot choose another.
     */
    private static final int LABEL_PAGE_SIZE = 200;

    private final Context mContext;
    private final int mCategoryId;
    /**
     * A single thread runs requests one at a time in submission order, so answers arrive in the
     * order they were asked for.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * Volatile because release writes it on the caller's thread while the worker reads it before
     * delivering.
     */
    private volatile DataListener mListener;
    /**
     * Read by page requests at submit time and again on the worker; a changed value marks the
     * answer as stale.
     */
    private volatile int mGeneration;
    /**
     * Only compared in loadCategory; it is not sent with any request.
     */
    private String mCategory;

    public ProgramDataController(Context context) {
        // 0 means no default category, so params sends category_id 0 when a caller also passes 0
        // or less.
        this(context, 0);
    }

    public ProgramDataController(Context context, int categoryId) {
        mContext = context.getApplicationContext();
        mCategoryId = categoryId;
    }

    public void setListener(DataListener listener) {
        mListener = listener;
    }

    public void loadFilterOptions(int categoryId) {
        // Not a page request, so the answer is delivered even after the category changes.
        request(5, "program_filters", params(categoryId), false);
    }

    public void loadCategoryList(int categoryId) {
        request(4, "program_categories", params(categoryId), false);
    }

    /** Filter values are sent as they are; "order_by" among them sets the sort order. */
    public void loadPrograms(int categoryId, int pageCategoryId, int page, HashMap filterParams, int pageSize, boolean clear, String httpMethod) {
        if (clear) {
            // Increased before this request captures the counter, so this request is current while
            // every older page still in flight is dropped.
            mGeneration++;
        }
        // A positive pageCategoryId wins over categoryId; when both are 0 or less, params falls
        // back to mCategoryId.
        Map<String, String> p = params(pageCategoryId > 0 ? pageCategoryId : categoryId);
        p.put("page", String.valueOf(page));
        p.put("page_size", String.valueOf(pageSize));
        if (filterParams != null) {
            for (Object o : filterParams.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                // Array values send only their first element: area mapped to {"2","3"} sends
                // area=2. A null value stays null in the map.
                Object v = e.getValue() instanceof String[] ? ((String[]) e.getValue())[0] : e.getValue();
                p.put(String.valueOf(e.getKey()), v == null ? null : String.valueOf(v));
            }
        }
        request(1, "program_list", p, true);
    }

    public void loadClassify(String label, int page, String httpMethod) {
        // No category_id is sent for labels; the answer is still a page, so it is dropped after a
        // generation change.
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("label", label);
        p.put("page", String.valueOf(page));
        p.put("page_size", String.valueOf(LABEL_PAGE_SIZE));
        request(6, "program_classify", p, true);
    }

    /** The category now shown: pages asked for under another one are no longer delivered. */
    public void loadCategory(String id) {
        // Null-safe comparison: passing "12" while "12" is current changes nothing, and "15"
        // stores it and increases the counter.
        if (id == null ? mCategory != null : !id.equals(mCategory)) {
            mCategory = id;
            mGeneration++;
        }
    }

    public void loadRecommends(int categoryId) {
        Map<String, String> p = params(categoryId);
        p.put("order_by", "1");
        p.put("page", "1");
        p.put("page_size", String.valueOf(RECOMMEND_SIZE));
        request(2, "program_list", p, true);
    }

    public void saveFilterData(Context context, int categoryId, String data) {
        // Keyed "filter_" plus the category id in the program_filter_data file; the context passed
        // in is used rather than mContext, and apply writes asynchronously.
        prefs(context).edit().putString("filter_" + categoryId, data).apply();
    }

    public String loadFilterData(Context context, int categoryId) {
        return prefs(context).getString("filter_" + categoryId, null);
    }

    public void release() {
        // The listener is cleared first, so a fetch that finishes during shutdown finds null and
        // delivers nothing; shutdownNow also interrupts a running fetch.
        mListener = null;
        mExecutor.shutdownNow();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("program_filter_data", Context.MODE_PRIVATE);
    }

    private Map<String, String> params(int categoryId) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("category_id", String.valueOf(categoryId > 0 ? categoryId : mCategoryId));
        return p;
    }

    private void request(final int type, final String key, final Map<String, String> params, final boolean page) {
        // Captured on the caller's thread at submit time, so a later clear or category change
        // makes this answer stale.
        final int generation = mGeneration;
        // Once released, requests return without any callback, including no error callback.
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Object data;
                try {
                    // Any exception from fetching or parsing becomes null, which is reported as
                    // onResponseError for this type.
                    data = parse(type, ProgramFetcher.fetch(key, params));
                } catch (Exception e) {
                    e.printStackTrace();
                    data = null;
                }
                DataListener listener = mListener;
                // Only page requests check the generation; category and filter answers are
                // delivered whenever a listener is set.
                if (listener == null || (page && generation != mGeneration)) {
                    return;
                }
                if (data == null) {
                    listener.onResponseError(type);
                } else {
                    listener.onNotifyDatas(type, data);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Object parse(int type, String body) throws Exception {
        // Type 4 parses the raw body with FilterData, type 5 returns the whole JSON object, and
        // the other types parse the data array. Type 2 returns that list; types 1 and 6 wrap it in
        // a SearchResult whose index is count, or the list size when count is absent, for example
        // 20 programs without count give 20.
        if (type == 4) {
            return FilterData.parse(body);
        }
        JSONObject o = new JSONObject(body);
        if (type == 5) {
            return o;
        }
        List<ProgramItem> programs = new ProgramListParser(new ProgramParser()).parse(o.optJSONArray("data"));
        if (type == 2) {
            return programs;
        }
        SearchResult result = new SearchResult();
        result.list = new ProgramResult<ProgramItem>();
        result.list.addAll(programs);
        result.index = o.optInt("count", programs.size());
        return result;
    }

    public interface DataListener {
        void onNotifyDatas(int type, Object data);

        void onResponseError(int type);
    }
}
