/*
 * Adapts a list of EpisodeInfo into episode rows, each with a poster, the episode number as title,
 * the episode name as subtitle, and either a mark icon or a coloured text badge. getView reuses
 * rows via the EpisodeViewHolder tag, calls bindEpisode for poster and texts, then decides the
 * badge and title. The selected position only changes the title, which gains a suffix from
 * resources. setSelectedPosition does not redraw, so a notify call is needed afterwards.
 */
package com.alvilin.easyvideo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.display.util.ScaleUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.EpisodeInfo;
import com.alvilin.common.imageloader.BaseImageAdapter;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.widget.MarkIconHelper;

import java.util.List;

/**
 * 剧集列表的适配器类
 *
 */
public class EpisodesListAdapter extends BaseImageAdapter {

    private LayoutInflater inflater;
    private Context context;
    List<EpisodeInfo> episodes = null;
    /**
     * -1 matches no position, so initially no row carries the suffix.
     */
    private int selectedPosition = -1;
    /**
     * Loaded from resources on first use in getView and reused after that.
     */
    String episodeSuffix;
    
    public EpisodesListAdapter(Context ctx) {
    	super(ctx);
        this.context = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setEpisodes(List<EpisodeInfo> eps) {
        this.episodes = eps;
        // A wholesale replacement is reported with notifyDataSetInvalidated; notifyDataChanged is
        // the hook for in-place changes.
        this.notifyDataSetInvalidated();
    }

    @Override
    protected String getItemKey(Object item) {
        return item != null ? ((EpisodeInfo) item).posterUrl : null;
    }

    /**
     * 设置选中的位置
     *
     * @param position 位置
     */
    public void setSelectedPosition(int position) {
        // Only the field changes; rows show the new selection after notifyDataChanged or another
        // rebind.
        this.selectedPosition = position;
    }

    @Override
    public int getCount() {
        return episodes == null ? 0 : episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes == null ? null : episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the posterUrl hash, the same value getItemKey uses, which hasStableIds
        // depends on. An episode without a posterUrl takes its position.
        String url = episodes != null ? episodes.get(position).posterUrl : null;
        return url != null ? url.hashCode() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EpisodeViewHolder holderView;
        View itemView;

        if (convertView == null) {
            //View not defined
            holderView = new EpisodeViewHolder();
            // Inflated with no parent, so the layout root's own layout parameters are dropped.
            itemView = inflater.inflate(R.layout.episode_list_item, null);
            RelativeLayout container = (RelativeLayout) itemView.findViewById(R.id.container);
            holderView.poster = (ImageView) itemView.findViewById(R.id.episode_poster);
            holderView.subtitle = (TextView) itemView.findViewById(R.id.episode_subtitle);
            holderView.title = (TextView) itemView.findViewById(R.id.episode_title);
            holderView.badge = (TextView) itemView.findViewById(R.id.badge);
            holderView.note = (TextView) itemView.findViewById(R.id.note);
            holderView.checkmark = (ImageView)itemView.findViewById(R.id.checkmark);
            itemView.setTag(holderView);
        } else {
            itemView = convertView;
            holderView = (EpisodeViewHolder) convertView.getTag();
        }

        this.imageRecycler.recycle(holderView.poster);
        EpisodeInfo episaode = episodes.get(position);
        bindEpisode(holderView, episaode);
        // The badge is hidden first so a reused row never keeps the previous episode's badge when
        // the mark icon is shown.
        if (holderView.badge != null) {
            holderView.badge.setVisibility(View.GONE);
        }

        // A shown mark icon wins: when showMarkIcon reports true the badge stays hidden.
        if(!MarkIconHelper.showMarkIcon(holderView.checkmark, episaode.markType)) {
        	if (holderView.badge != null && !StringUtil.isEmpty(episaode.badgeText)) {
                holderView.badge.setVisibility(View.VISIBLE);
                // Colour names match case-insensitively; a null, missing or unknown badgeColor
                // falls back to the red background, the same as "red".
                if ("green".equalsIgnoreCase(episaode.badgeColor)) {
                    holderView.badge.setBackgroundResource(R.drawable.badge_green);
                } else if ("red".equalsIgnoreCase(episaode.badgeColor)) {
                    holderView.badge.setBackgroundResource(R.drawable.badge_red);
                } else if ("blue".equalsIgnoreCase(episaode.badgeColor)) {
                    holderView.badge.setBackgroundResource(R.drawable.badge_blue);
                } else if ("orange".equalsIgnoreCase(episaode.badgeColor)) {
                    holderView.badge.setBackgroundResource(R.drawable.badge_orange);
                } else if ("purple".equalsIgnoreCase(episaode.badgeColor)) {
                    holderView.badge.setBackgroundResource(R.drawable.badge_purple);
                } else {
                    holderView.badge.setBackgroundResource(R.drawable.badge_red);
                }

                holderView.badge.setText(episaode.badgeText);
                // One-character badges get wider side padding, 16 scaled units against 7 for
                // longer text.
                if (episaode.badgeText.length() == 1) {
                    holderView.badge.setPadding(ScaleUtil.scale(16), 0, ScaleUtil.scale(16), 0);
                } else {
                    holderView.badge.setPadding(ScaleUtil.scale(7), 0, ScaleUtil.scale(7), 0);
                }
            } else if (holderView.badge != null) {
                holderView.badge.setVisibility(View.GONE);
            }
        }

        boolean selected = selectedPosition == position;
        if (StringUtil.isEmpty(episodeSuffix)) {
            episodeSuffix = context.getString(R.string.episode_suffix);
        }
        // Only the selected row appends the suffix; for episodeNumber "12" the title becomes "12"
        // followed by the resource text, while other rows show "12" alone.
        if (selected) {
            holderView.title.setText(episaode.episodeNumber + episodeSuffix);
        } else {
            holderView.title.setText(episaode.episodeNumber);
        }
        return itemView;
    }

    private void bindEpisode(EpisodeViewHolder exist, final EpisodeInfo episaode) {
        // The poster load reports to a PosterLoadListener holding this episode; the note is
        // blanked and hidden on every bind, and the subtitle always shows, empty when the name is
        // missing.
        glideHelper.a(episaode.posterUrl).a(new PosterLoadListener(this, episaode)).a(exist.poster);
        exist.title.setText(episaode.episodeNumber);
        if (exist.note != null) {
            exist.note.setVisibility(View.INVISIBLE);
            exist.note.setText("");
        }
        if (exist.subtitle != null) {
            exist.subtitle.setText(StringUtil.isEmpty(episaode.name) ? "" : episaode.name);
            exist.subtitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected Object getItemAt(int position) {
    	return episodes != null ? episodes.get(position) : null;
    }

    public void notifyDataChanged() {
        // Logs, then tells the list the data changed in place.
        Log.v("EpisodesListAdapter", "notifyDataSetChanged");
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public static class EpisodeViewHolder {
        protected ImageView poster;
        protected TextView badge;
        protected TextView subtitle;
        protected TextView title;
        protected TextView note;
        private ImageView checkmark;
    }
}
