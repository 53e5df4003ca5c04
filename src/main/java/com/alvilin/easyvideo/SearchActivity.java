/*
 * Runs a live search as the user types. Each text change calls search, which numbers the request
 * and fetches program_search on a new thread with OkHttp. show, back on the UI thread, drops any
 * answer whose number is no longer the latest, then refills the program grid and the actor strip
 * from the JSON. The channel extra narrows results by category. The statistic helpers build or
 * report click events that carry the current keyword.
 */
package com.alvilin.easyvideo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilin.common.api.impl.types.ActorSearchResult;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.application.EventReporter;
import com.alvilin.critical.urlparams.UrlParamsModel;
import com.alvilin.easyvideo.widget.HorizontalEllipsisControlView;
import com.alvilin.plugincenter.misc.statistic.StatisticEventBuilder;
import com.alvilin.plugincenter.misc.statistic.model.StatisticParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;

import app.core.api.json.parser.program.ProgramListParser;
import app.core.api.json.parser.program.ProgramParser;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Search screen: typing a keyword asks the content server's search and shows the programs found (OK opens
 * one, SearchResultClickListener) and the actors found (SearchEllipsisListener). Extras: the channel
 * (android.intent.extra.UID) limits the search, android.intent.extra.TITLE names it.
 */
public class SearchActivity extends Activity {
    /**
     * Only page 1 is ever requested, so at most this many programs come back per search.
     */
    final int PAGE_SIZE = 60;
    /**
     * Starts empty, so the no-result text stays hidden before the first search.
     */
    String mKeyWord = "";
    /**
     * 0 when the extra is missing; any value not above 0 leaves category_id out of the query.
     */
    int mCategory;
    int mActorsNumber;
    boolean mPauseForProgram;
    ArrayList<ActorSearchResult> mActorsData = new ArrayList<ActorSearchResult>();
    ArrayAdapter<ActorSearchResult> mActorsList;
    ArrayAdapter<ProgramItem> mResultAdapter;
    EditText mKeywordView;
    TextView mInfoView;
    HorizontalEllipsisControlView mActorsView;
    GridView mResultGrid;
    /**
     * Increased only on the UI thread; show accepts only the answer tagged with the latest value.
     */
    private int mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategory = getIntent().getIntExtra("android.intent.extra.UID", 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mKeywordView = new EditText(this);
        mKeywordView.setHint(getString(R.string.search_hint));
        mInfoView = new TextView(this);
        mActorsView = new HorizontalEllipsisControlView(this);
        mActorsView.setOnEllipsisItemClickListener(new SearchEllipsisListener(this));
        mResultGrid = new GridView(this);
        mResultGrid.setNumColumns(5);
        mResultGrid.setOnItemClickListener(new SearchResultClickListener(this));
        // getView sets the program title, because the default text would come from toString.
        mResultAdapter = new ArrayAdapter<ProgramItem>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setText(getItem(position).title);
                return v;
            }
        };
        mResultGrid.setAdapter(mResultAdapter);
        mActorsList = new ArrayAdapter<ActorSearchResult>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setText(getItem(position).name);
                return v;
            }
        };
        root.addView(mKeywordView);
        root.addView(mInfoView);
        root.addView(mActorsView);
        root.addView(mResultGrid);
        setContentView(root);
        String title = getIntent().getStringExtra("android.intent.extra.TITLE");
        if (title != null) {
            setTitle(title);
        }
        mKeywordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so typing only spaces searches for the empty keyword and
                // clears the results.
                search(s.toString().trim());
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPauseForProgram = false;
    }

    /** Asks the content server for the keyword; an older answer arriving late is dropped. */
    void search(final String keyword) {
        mKeyWord = keyword;
        // The number is taken before the empty check, so clearing the box also invalidates answers
        // still in flight.
        final int request = ++mRequest;
        if (keyword.length() == 0) {
            // An empty keyword skips the network and shows an empty result at once.
            show(request, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    // The keyword is URL-encoded as UTF-8. For example, channel 3 and keyword "ab"
                    // end the URL with ?keyword=ab&category_id=3&page=1&page_size=60.
                    String url = UrlParamsModel.getHttpUrl("program_search") + "?keyword=" + URLEncoder.encode(keyword, "UTF-8")
                            + (mCategory > 0 ? "&category_id=" + mCategory : "") + "&page=1&page_size=" + PAGE_SIZE;
                    // Any failure, including a body that is not JSON, leaves answer null, which
                    // show treats as no results.
                    answer = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JSONObject result = answer;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        show(request, result);
                    }
                });
            }
        }).start();
    }

    private void show(int request, JSONObject answer) {
        // For example, typing "a" then "ab" starts requests 1 and 2; if request 1 answers last, it
        // is ignored because mRequest is 2.
        if (request != mRequest || isFinishing()) {
            return;
        }
        // Everything is cleared first, so a failed or empty answer leaves no old rows behind.
        mResultAdapter.clear();
        mActorsList.clear();
        mActorsData.clear();
        mActorsNumber = 0;
        if (answer != null) {
            JSONArray data = answer.optJSONArray("data");
            if (data != null) {
                mResultAdapter.addAll(new ProgramListParser(new ProgramParser()).parse(data));
            }
            JSONArray actors = answer.optJSONArray("actors");
            for (int i = 0; actors != null && i < actors.length(); i++) {
                JSONObject o = actors.optJSONObject(i);
                ActorSearchResult a = new ActorSearchResult();
                // optString turns missing fields into empty strings.
                a.id = o.optString("id");
                a.name = o.optString("name");
                a.description = o.optString("description");
                a.imageUrl = o.optString("image");
                mActorsData.add(a);
            }
            mActorsList.addAll(mActorsData);
            mActorsNumber = mActorsData.size();
        }
        // Called even when there are no actors, with a count of 0, so the strip shows the cleared
        // list.
        mActorsView.setAdapter(mActorsList, mActorsNumber);
        // The no-result text appears only for a non-empty keyword that found neither programs nor
        // actors.
        mInfoView.setText(mKeyWord.length() > 0 && mResultAdapter.getCount() == 0 && mActorsNumber == 0
                ? getString(R.string.search_no_result) : "");
    }

    final StatisticParams<String, Object> statisticSearchProgramCollectClick(int position, ProgramItem item, Serializable parent) {
        StatisticParams<String, Object> params = StatisticEventBuilder.buildEvent("搜索");
        // When buildEvent gives null, nothing is added and null is returned to the caller.
        if (params != null) {
            params.put("keyword", mKeyWord);
            params.put("position", position);
            params.put("program_id", item.id);
            params.put("program_title", item.title);
            if (parent != null) {
                params.put("parent_events", parent);
            }
        }
        return params;
    }

    final void statisticParentCollectProgramClick(int position, ProgramItem item, Serializable parent) {
        // Unlike statisticSearchProgramCollectClick, this builds a click event and reports it
        // itself.
        StatisticParams<String, Object> params = StatisticEventBuilder.buildClickEvent("搜索", mKeyWord);
        if (params != null) {
            params.put("position", position);
            params.put("program_id", item.id);
            if (parent != null) {
                params.put("parent_events", parent);
            }
            EventReporter.report(params);
        }
    }

    final void statisticsItemClick(int position, ProgramItem item) {
        // Only logs the click; no event is reported.
        android.util.Log.d("SearchActivity", "item click " + position + " " + item.title);
    }
}
