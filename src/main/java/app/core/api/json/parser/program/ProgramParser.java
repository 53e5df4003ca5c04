/*
 * Maps one program JSON object onto a ProgramInfo and its episode lists. parse first reads the
 * scalar keys, often with a default taken from a key already read. It then fills zone, VIP tags,
 * tabs and the episode and trailer lists through parseEpisodes and strings. Last, it derives the
 * episode count when the server gave none. An absent key never throws, and every list built here
 * is non-null.
 */
package app.core.api.json.parser.program;

import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.common.api.impl.types.ProgramInfo;
import com.alvilin.common.api.impl.types.TabData;
import com.alvilin.common.api.impl.types.ZoneInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one program object of the content server. Keys: id, title, category_id, channel_id,
 * poster, background, label, intro, vip_type, try_play_duration, series, trailer, total_episodes,
 * rating, score, sub_title, update_info, show_type, ascending, finished, zone_id, tag_text,
 * tag_color, mark_text, type (program | subject | actor | live_program; default program),
 * vip_tags [int], tabs [{label, names, ids}], episodes / trailers [episode],
 * quanpin, jianpin, expand. Episode keys: seq, id, title, url, charge_type, duration, poster.
 */
public class ProgramParser {

    public ProgramInfo parse(JSONObject o) {
        ProgramInfo p = new ProgramInfo();
        // An absent id leaves id and programId null, and through the cid fallback below cid is
        // null too.
        p.id = o.optString("id", null);
        p.programId = p.id;
        p.title = o.optString("title", null);
        // The fallback applies only when the key is absent, so a program without label shows its
        // title.
        p.label = o.optString("label", p.title);
        p.categoryId = o.optInt("category_id");
        // Channel defaults to the category: no channel_id and category_id 7 give channelId 7, and
        // neither key gives 0.
        p.channelId = o.optInt("channel_id", p.categoryId);
        p.poster = o.optString("poster", null);
        p.posterUrl = p.poster;
        p.imageUrl = p.poster;
        p.background = o.optString("background", p.poster);
        p.intro = o.optString("intro", null);
        p.vipType = o.optInt("vip_type");
        p.tryPlayDuration = o.optInt("try_play_duration");
        // playable_duration falls back to the try-play length just read, so this line must stay
        // after the try_play_duration one.
        p.playableDuration = o.optInt("playable_duration", p.tryPlayDuration);
        p.series = o.optInt("series");
        p.trailer = o.optInt("trailer");
        p.trailerFlag = p.trailer;
        p.totalEpisodes = o.optInt("total_episodes");
        p.rating = (float) o.optDouble("rating", 0);
        p.score = o.optString("score", null);
        p.subTitle = o.optString("sub_title", null);
        p.seriesSubTitle = o.optString("series_sub_title", null);
        p.updateInfo = o.optString("update_info", null);
        p.showType = o.optString("show_type", "empty");
        // Unlike the other integers, ascending defaults to 1 rather than 0.
        p.ascending = o.optInt("ascending", 1);
        p.finished = o.optInt("finished");
        p.seq = o.optInt("seq");
        p.tagText = o.optString("tag_text", null);
        p.tagColor = o.optString("tag_color", null);
        p.markText = o.optString("mark_text", null);
        p.type = o.optString("type", "program");
        p.cid = o.optString("cid", p.id);
        // The "" default lets one length check cover both an absent and an empty zone_id; in
        // either case zoneInfo is not assigned here.
        String zone = o.optString("zone_id", "");
        if (zone.length() > 0) {
            p.zoneInfo = new ZoneInfo();
            p.zoneInfo.id = zone;
            p.zoneInfo.zoneId = zone;
        }
        JSONArray a = o.optJSONArray("vip_tags");
        for (int i = 0; a != null && i < a.length(); i++) {
            // optInt turns a non-numeric tag into 0, which AccountManager.isVipType treats as not
            // VIP.
            p.vipTags.add(a.optInt(i));
        }
        a = o.optJSONArray("tabs");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject t = a.optJSONObject(i);
            TabData tab = new TabData();
            tab.label = t.optString("label");
            // names and ids are read separately and their lengths are not compared.
            tab.names = strings(t.optJSONArray("names"));
            tab.ids = strings(t.optJSONArray("ids"));
            p.tabs.add(tab);
        }
        // Absent episodes or trailers give empty lists, never null, which the size call below
        // relies on.
        p.episodes = parseEpisodes(o.optJSONArray("episodes"));
        p.trailerEpisodes = parseEpisodes(o.optJSONArray("trailers"));
        // 0 stands for absent or zero: with no total_episodes and 12 episode objects,
        // totalEpisodes becomes 12.
        if (p.totalEpisodes == 0) {
            p.totalEpisodes = p.episodes.size();
        }
        // quanpin, jianpin and expand are kept as raw JSON and are null when absent.
        p.quanpin = o.optJSONArray("quanpin");
        p.jianpin = o.optJSONArray("jianpin");
        p.expand = o.optJSONObject("expand");
        p.expandObject = p.expand;
        return p;
    }

    /**
     * Builds one EpisodeInfo per entry. A missing seq takes the 1-based position, so the third
     * entry without seq gets seq 3 and episodeNumber "3". A null array gives an empty list.
     */
    public List<EpisodeInfo> parseEpisodes(JSONArray a) {
        List<EpisodeInfo> list = new ArrayList<EpisodeInfo>();
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject e = a.optJSONObject(i);
            EpisodeInfo info = new EpisodeInfo();
            info.seq = e.optInt("seq", i + 1);
            info.episodeId = e.optString("id", null);
            info.title = e.optString("title", null);
            info.name = info.title;
            info.url = e.optString("url", null);
            info.chargeType = e.optInt("charge_type");
            info.duration = e.optInt("duration");
            info.posterUrl = e.optString("poster", null);
            info.imageUrl = info.posterUrl;
            info.episodeNumber = String.valueOf(info.seq);
            list.add(info);
        }
        return list;
    }

    /**
     * optString renders a number 5 as "5", and a null array gives an empty list.
     */
    private static ArrayList<String> strings(JSONArray a) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; a != null && i < a.length(); i++) {
            list.add(a.optString(i));
        }
        return list;
    }
}
