/*
 * Shows one actor and the programs linked to them. onCreate builds the layout in code, takes the
 * actor's id or name from the intent, and fetches actor_info on a new thread. The parsed JSON is
 * handed to show on the main thread through mHandler. show fills the title, description and list,
 * and keeps mPrograms in step with the list rows. A click on a row opens the detail page of the
 * program in that row.
 */
package com.alvilin.easyvideo;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alvilin.base.cache.ProgramFetcher;
import com.alvilin.common.api.impl.types.ActorSearchResult;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.util.ProgramUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.api.json.parser.program.ProgramListParser;
import app.core.api.json.parser.program.ProgramParser;

/**
 * An actor's page: name, description and programs (from the content server's actor_info by
 * intent.extra.ACTOR_ID, intent.extra.ACTOR_NAME or the intent.extra.actor_data of a search); OK on
 * a program opens its detail page.
 */
public class ActorDetailInfoActivity extends Activity implements AdapterView.OnItemClickListener {
    TextView mTitle;
    TextView mDescription;
    ListView mList;
    /**
     * Holds the programs in the same order as the list titles, so a row position indexes straight
     * into it.
     */
    final List<ProgramItem> mPrograms = new ArrayList<ProgramItem>();
    /**
     * Bound to the main looper, so results from the worker thread reach the views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);
        mTitle = new TextView(this);
        mTitle.setTextSize(28);
        mDescription = new TextView(this);
        mList = new ListView(this);
        mList.setOnItemClickListener(this);
        root.addView(mTitle);
        root.addView(mDescription);
        root.addView(mList);
        setContentView(root);

        final Map<String, String> params = new HashMap<String, String>();
        ActorSearchResult actor = getIntent().getParcelableExtra("intent.extra.actor_data");
        // A parcelled search result takes priority over the plain id and name extras.
        String id = actor != null ? actor.id : getIntent().getStringExtra("intent.extra.ACTOR_ID");
        String name = actor != null ? actor.name : getIntent().getStringExtra("intent.extra.ACTOR_NAME");
        // The name from the intent is shown at once; show replaces it with the formatted title
        // once data arrives.
        mTitle.setText(name);
        // The query uses the id when one is known and otherwise the name; with neither, actor_name
        // is sent with a null value.
        if (id != null) {
            params.put("actor_id", id);
        } else {
            params.put("actor_name", name);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject o = new JSONObject(ProgramFetcher.fetch("actor_info", params));
                    final List<ProgramItem> list = new ProgramListParser(new ProgramParser()).parse(o.getJSONArray("data"));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            show(o.optString("name"), o.optString("description"), list);
                        }
                    });
                } catch (Exception e) {
                    // On any failure, the page keeps only the name from the intent and an empty
                    // list.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    void show(String name, String description, List<ProgramItem> programs) {
        mTitle.setText(getString(R.string.actor_programs_title, name));
        mDescription.setText(description);
        mPrograms.clear();
        mPrograms.addAll(programs);
        List<String> titles = new ArrayList<String>();
        for (ProgramItem p : programs) {
            titles.add(p.title);
        }
        mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the adapter built from the same programs as mPrograms, so it stays in
        // range.
        ProgramUtil.openProgramInfoActivity(this, mPrograms.get(position), null, "ActorDetailInfoActivity");
    }
}
