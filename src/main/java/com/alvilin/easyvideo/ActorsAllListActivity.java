/*
 * Shows the actors passed in the intent as a grid and uses the search keyword as the title. A
 * click opens ActorDetailInfoActivity with the chosen actor as intent.extra.actor_data and an
 * entrance_type extra.
 */
package com.alvilin.easyvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alvilin.common.api.impl.types.ActorSearchResult;
import com.alvilin.easyvideo.adapter.ActorListAdapter;

import java.util.ArrayList;

/**
 * All actors a search found (intent.extra.actor_list, intent.extra.ACTOR_LIST_TOTAL, intent.search_keyword);
 * OK on one opens its detail screen.
 */
public class ActorsAllListActivity extends Activity implements AdapterView.OnItemClickListener {
    ActorListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ActorSearchResult> actors = getIntent().getParcelableArrayListExtra("intent.extra.actor_list");
        String keyword = getIntent().getStringExtra("intent.search_keyword");
        // A missing keyword gives an empty title rather than null.
        setTitle(keyword == null ? "" : keyword);
        mAdapter = new ActorListAdapter(this);
        mAdapter.setActors(actors);
        GridView grid = new GridView(this);
        // With five columns, onItemClick positions run left to right, then top to bottom.
        grid.setNumColumns(5);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActorDetailInfoActivity.class);
        // The adapter item is cast back to ActorSearchResult and parcelled under the key the
        // detail page reads first.
        intent.putExtra("intent.extra.actor_data", (ActorSearchResult) mAdapter.getItem(position));
        intent.putExtra("entrance_type", "搜索");
        startActivity(intent);
    }
}
