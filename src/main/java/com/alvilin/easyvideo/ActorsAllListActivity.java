package com.alvilin.easyvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.alvilin.common.api.impl.types.ActorSearchResult;

import java.util.ArrayList;

/**
 * All actors a search found (intent.extra.actor_list, intent.extra.ACTOR_LIST_TOTAL, intent.search_keyword);
 * OK on one opens its detail screen.
 */
public class ActorsAllListActivity extends Activity implements AdapterView.OnItemClickListener {
    ArrayAdapter<ActorSearchResult> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ActorSearchResult> actors = getIntent().getParcelableArrayListExtra("intent.extra.actor_list");
        String keyword = getIntent().getStringExtra("intent.search_keyword");
        setTitle(keyword == null ? "" : keyword);
        mAdapter = new ArrayAdapter<ActorSearchResult>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setText(getItem(position).name);
                return v;
            }
        };
        if (actors != null) {
            mAdapter.addAll(actors);
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(5);
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        setContentView(grid);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ActorDetailInfoActivity.class);
        intent.putExtra("intent.extra.actor_data", mAdapter.getItem(position));
        intent.putExtra("entrance_type", "搜索");
        startActivity(intent);
    }
}
