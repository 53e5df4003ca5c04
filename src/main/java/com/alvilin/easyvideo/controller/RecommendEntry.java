/*
 * RecommendEntry's constructor copies a section's type, title and rank, then turns each element of
 * its items array into a ProgramInfo appended to the inherited programs list.
 */
package com.alvilin.easyvideo.controller;

import com.alvilin.common.entity.livevideo.LiveVideoEntry;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One recommendation row of the detail page with its kind ("program", "artist" or "subject"),
 * read from a section of the content server's program_recommend answer.
 */
public class RecommendEntry extends LiveVideoEntry {
    public String type;

    public RecommendEntry(JSONObject o) {
        type = o.optString("type");
        title = o.optString("title");
        rank = o.optInt("rank");
        JSONArray a = o.optJSONArray("items");
        // A missing items array leaves programs as it was; the null check sits in the loop
        // condition.
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.optJSONObject(i);
            ProgramInfo p = new ProgramInfo();
            p.category_id = j.optInt("category_id");
            // Missing string fields fall back to null rather than an empty string; category_id
            // defaults to 0 and expand keeps the raw JSON value.
            p.program_id = j.optString("program_id", null);
            p.poster_url = j.optString("poster_url", null);
            p.title = j.optString("title", null);
            p.actor_id = j.optString("actor_id", null);
            p.expand = j.opt("expand");
            programs.add(p);
        }
    }
}
