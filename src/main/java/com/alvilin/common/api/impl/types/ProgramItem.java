/*
 * Holds one program's list-cell and detail-page fields, with small helpers that turn integer flags
 * into booleans. Instances are Serializable, so the JSON fields are transient and come back null
 * after deserialization. Items sort by seq through compareTo.
 */
package com.alvilin.common.api.impl.types;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One program as the content server describes it: list cell data and the detail page data.
 */
public class ProgramItem implements Serializable, Comparable<ProgramItem> {
    public String id;
    public String programId;
    public String title;
    public String poster;
    public String posterUrl;
    public String imageUrl;
    public int categoryId;
    public int channelId;
    public String cid;
    public String alias;
    public int source;
    public int totalEpisodes;
    public List<EpisodeInfo> episodes = new ArrayList<EpisodeInfo>();
    public List<EpisodeInfo> trailerEpisodes = new ArrayList<EpisodeInfo>();
    public int trailerFlag;
    public int cartoonFlag;
    public int displayStyle;
    public String showType;
    public int episodeStyle;
    public int vipType;
    public int finished;
    public float rating;
    public String score;
    public String updateInfo;
    public int tryPlayDuration;
    public int playableDuration;
    public String intro;
    public ArrayList<TabData> tabs = new ArrayList<TabData>();
    public String subTitle;
    public String seriesSubTitle;
    public String fallbackSubTitle;
    public ZoneInfo zoneInfo;
    /**
     * Transient because JSON objects are not Serializable, so these four fields are skipped and
     * are null in a deserialized copy.
     */
    public transient JSONArray quanpin;
    public transient JSONArray jianpin;
    public transient JSONObject expand;
    public transient JSONObject expandObject;
    public String type;
    public String recommendId;
    public String actorName;
    public String actorId;
    public String actorExpand;
    public String markText;
    public String episodeText;
    public String leftTopText;
    public String posterInfo;
    public List<Integer> vipTags = new ArrayList<Integer>();
    /**
     * tagInfo starts as the same list object as vipTags, so an addition to one shows in the other
     * until either field is reassigned.
     */
    public List<Integer> tagInfo = vipTags;
    public String tagText;
    public String tagColor;
    public int itemType;
    /** 1 when the episodes are listed from the first to the last. */
    public int ascending = 1;
    public int series;
    public boolean purchased;
    public boolean favorite;
    public int seq;

    public boolean isSeries() {
        // Only the value 1 counts as a series; 0 or any other value does not.
        return series == 1;
    }

    public boolean isAscending() {
        return ascending == 1;
    }

    public boolean hasTrailers() {
        // Null-safe: a null or empty trailer list gives false.
        return trailerEpisodes != null && !trailerEpisodes.isEmpty();
    }

    public boolean hasTrailer() {
        return hasTrailers();
    }

    /** A program needs payment when its VIP type asks for one. */
    public boolean needPay() {
        // Decided by vipType alone, not by the episodes' charge types.
        return vipType != 0;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public boolean isFavorite() {
        return favorite;
    }

    @Override
    public int compareTo(ProgramItem o) {
        // Orders by seq ascending, so seq 2 sorts before seq 5. Equal seq compares as 0, so a
        // stable sort keeps those items in their order.
        return seq < o.seq ? -1 : (seq == o.seq ? 0 : 1);
    }

    @Override
    public String toString() {
        return "ProgramItem{" + programId + "," + title + "}";
    }
}
