/*
 * A grid adapter for program posters that also acts as a ProgramDataSource, handing out slices of
 * its list. setPrograms replaces the list, addPrograms appends to it and clear empties it; each of
 * them notifies the grid. setPrograms and clear also reset the first-bind and preload flags.
 * getView binds cells through bindView, which loads the poster and sets the title, info, top-left
 * text and corner tag. preloadImages fetches posters for a fixed range once per data set, and
 * refreshImages reloads the posters of the visible cells.
 */
package com.alvilin.easyvideo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.imageloader.BaseImageAdapter;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.widget.ProgramDataSource;
import com.alvilin.easyvideo.widget.ProgramGridItem;
import com.alvilin.easyvideo.widget.VipTagHelper;

import com.alvilin.base.util.ScaleUtil;

import java.util.ArrayList;
import java.util.List;

public class ProgramListAdapter extends BaseImageAdapter implements ProgramDataSource {
    List<ProgramItem> programs = null;

    private LayoutInflater inflater;

    private Context context;

    public ProgramListAdapter(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // requestOptions comes from BaseImageAdapter. A cell shows default_image while its poster
        // loads and when the load fails.
        requestOptions = requestOptions.placeholder(R.drawable.default_image)
                .error(R.drawable.default_image);
    }

    /** Adapter of the voice search grid or recommendation row; the list view is not kept. */
    public ProgramListAdapter(Context context, View listView) {
        this(context);
    }

    /** Shows the given list in place of the current one. */
    public void setPrograms(List<ProgramItem> newPrograms) {
        // The caller's list is kept as it is, so addPrograms and clear later change that same
        // list.
        programs = newPrograms;
        initialLoadDone = false;
        preloaded = false;
        notifyDataSetChanged();
    }

    public void addPrograms(List<ProgramItem> addprograms) {
        if (addprograms == null || addprograms.size() == 0) {
            return;
        }
        // When no list is held yet, the added list itself becomes the data, and later appends go
        // into the caller's list.
        if (programs != null) {
            programs.addAll(addprograms);
            notifyDataSetChanged();
        } else {
            programs = addprograms;
            notifyDataSetChanged();
        }
    }

    /**
     * Only the first getView for position 0 after a reset or clear binds data. Later calls for
     * position 0 return the view as it is, unless it is a recycled cell of another program.
     */
    private boolean initialLoadDone = false;

    public void resetLoading() {
        // Clears only the position-0 flag; the preload flag stays as it is.
        initialLoadDone = false;
    }

    @Override
    protected String getItemKey(Object item) {
        // The poster URL is the item's key; a null item gives a null key.
        ProgramItem program = (ProgramItem) item;
        if (program != null) {
            return program.imageUrl;
        }
        return null;
    }
    
    @Override
    public int getCount() {
        return (programs == null) ? 0 : programs.size();
    }

    @Override
    public Object getItem(int position) {
        return (programs == null) ? null : programs.get(position);
    }

    @Override
    public long getItemId(int position) {
    	if(programs != null){
			// Ids are poster url hash codes, which is what hasStableIds promises. Two programs
			// with the same url share an id; a program without one takes its position.
			String url = programs.get(position).imageUrl;
			return url != null ? url.hashCode() : position;
    	}else{
    		return position;
    	}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProgramViewHolder viewHolder = null;
        if (convertView == null) {
        	viewHolder = new ProgramViewHolder();
            // bindView casts this view to ProgramGridItem, so the layout's root must be one.
            convertView = inflater.inflate(R.layout.program_item, null);
            viewHolder.poster = (ImageView) convertView.findViewById(R.id.program_img);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.left_top_label);
            viewHolder.title = (TextView) convertView.findViewById(R.id.text_view);
            viewHolder.cornerMark = (TextView) convertView.findViewById(R.id.corner_mark);
            viewHolder.info = (TextView) convertView.findViewById(R.id.poster_info);
            viewHolder.cornerImage = (ImageView) convertView.findViewById(R.id.corner_mark_img);
            RelativeLayout item = (RelativeLayout) convertView.findViewById(R.id.program_item_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProgramViewHolder) convertView.getTag();
        }
        if (position == 0) {
            // programs is read without a null check; getCount returns 0 while it is null, so no
            // cell is requested then.
            if (!initialLoadDone || viewHolder.program != programs.get(position)) {
                initialLoadDone = true;
                bindView(position, viewHolder, convertView);
            } else {
                Log.i("ProgramListAdapter", "临时加载,不需要做任何判断");
            }
        } else {
            // Every position other than 0 is bound on every call.
            bindView(position, viewHolder, convertView);
        }
        return convertView;
    }

    @Override
    protected Object getItemAt(int position) {
        return programs != null ? programs.get(position) : null;
    }

    public void clear() {
        Log.v("ProgramListAdapter", "removeAll");
        // The position-0 flag is reset even when no list is held. preloaded is reset, requests are
        // cleared and the grid is notified only when a list exists.
        initialLoadDone = false;
        if (programs != null) {
            preloaded = false;
            programs.clear();
            ImageLoader.getInstance().clearRequests(context);
            notifyDataSetChanged();
        }
    }

    private void bindView(int position, ProgramViewHolder viewHolder, View gridItem) {
        // The mode stays 2 (ProgramListActivity, which chose other modes, is not in the tree). In
        // any other mode the poster shows default_image instead of loading.
        int previewMode = 2;
        // imageProvider is pointed at this cell's poster before the load starts.
        imageProvider.setView(viewHolder.poster);
        ProgramItem program = programs.get(position);
        viewHolder.program = program;

        ((ProgramGridItem) gridItem).setImageUrl(program.imageUrl);
        if (previewMode == 2) {
            loadImage(program.imageUrl, viewHolder.poster);
        } else {
            viewHolder.poster.setImageResource(R.drawable.default_image);
        }

        viewHolder.title.setText(program.title);

        if (viewHolder.info != null) {
            // The info text is filled in but left invisible here.
            viewHolder.info.setVisibility(View.INVISIBLE);
            viewHolder.info.setText(program.posterInfo);
        }

        if (viewHolder.titleView != null) {
            String leftTop = program.leftTopText;
            // A null or empty leftTopText shows as an empty string, and the view stays visible.
            viewHolder.titleView.setText(StringUtil.isEmpty(leftTop) ? "" : leftTop);
            viewHolder.titleView.setVisibility(View.VISIBLE);
        }
        if (viewHolder.cornerMark != null) {
            viewHolder.cornerMark.setVisibility(View.GONE);
        }

        // Same rule as the hot list: the text tag appears only when applyTag returns false and
        // tagText is not empty. A null or unknown colour falls through to red.
        if (!VipTagHelper.applyTag(viewHolder.cornerImage, program.tagInfo)) {
            if (null != viewHolder.cornerMark && StringUtil.isNotEmpty(program.tagText)) {
                viewHolder.cornerMark.setVisibility(View.VISIBLE);
                if("green".equalsIgnoreCase(program.tagColor)){
                	viewHolder.cornerMark.setBackgroundResource(R.drawable.drama_tags_bg_green);
				}else if("red".equalsIgnoreCase(program.tagColor)){
					viewHolder.cornerMark.setBackgroundResource(R.drawable.drama_tags_bg_red);
				}else if("blue".equalsIgnoreCase(program.tagColor)){
					viewHolder.cornerMark.setBackgroundResource(R.drawable.drama_tags_bg_blue);
				}else if("orange".equalsIgnoreCase(program.tagColor)){
					viewHolder.cornerMark.setBackgroundResource(R.drawable.drama_tags_bg_orange);
				}else if("purple".equalsIgnoreCase(program.tagColor)){
					viewHolder.cornerMark.setBackgroundResource(R.drawable.drama_tags_bg_purple);
				}else{
					viewHolder.cornerMark.setBackgroundResource(R.drawable.drama_tags_bg_red);
				}
                viewHolder.cornerMark.setText(program.tagText);
                // Single-character tags get a scaled width of 16 on each side; longer tags get 7.
                if(program.tagText.length() == 1) {
                	viewHolder.cornerMark.setPadding(ScaleUtil.scaleWidth(16), 0, ScaleUtil.scaleWidth(16), 0);
                } else {
                	viewHolder.cornerMark.setPadding(ScaleUtil.scaleWidth(7), 0, ScaleUtil.scaleWidth(7), 0);
                }
            } else {
            	if (viewHolder.cornerMark != null) {
            		viewHolder.cornerMark.setVisibility(View.GONE);
				}
            }
        }
    }

    public static class ProgramViewHolder {
        TextView info;
        TextView titleView;
        TextView title;
        TextView cornerMark;
        ImageView poster;
        ImageView cornerImage;
        ProgramItem program;
    }

    
    @Override
    public boolean hasStableIds() {
        // Ids come from getItemId, based on the poster URL.
        return true;
    }
    @Override
    public List<ProgramItem> getPrograms(int start, int count) {       
    	LogUtil.d("ProgramListAdapter", "getPrograms");
        // Returns a new list of items from start up to start + count - 1, clipped to the size.
        // With start 8, count 5 and 10 programs it gives items 8 and 9. A start at or beyond the
        // size, or a null list, gives an empty list; start must not be negative. If start + count
        // overflows int, last wraps negative and the result is empty.
        List<ProgramItem> result = new ArrayList<ProgramItem>();
        int total = programs != null ? programs.size() : 0;
        int last = start + count;
        for (int i = start; i < last && i < total; i++) {
            result.add(programs.get(i));
        }
        return result;
    }

    public void refreshImages(GridView gridView) {
        int size = gridView.getChildCount();
        for (int i = 0; i < size; i++) {
            // Each child is cast to ProgramGridItem, so the grid must hold only such cells.
            ProgramGridItem gridItem = (ProgramGridItem) gridView.getChildAt(i);

            if (gridItem != null) {
                String url = gridItem.getImageUrl();
                loadImage(url, gridItem.getImageView());
            }

        }
        Log.v("ProgramListAdapter", "refresh image for " + size + " child view");
    }

    private void loadImage(String url, ImageView imageView) {
        requestManager.load(url)
        .apply(requestOptions).listener(new PosterRequestListener(this))
        .into(imageView);
    }

    private boolean preloaded = false;

    // Preloads posters from position 5 up to 15 once per data set
    public void preloadImages() {
        LogUtil.d("ProgramListAdapter", "preload");
        try {
            if (programs == null || preloaded) {
                return;
            }
            // With more than 15 programs, positions 5 to 14 (ten posters) are preloaded. With 6 to
            // 15 programs, positions 5 to size - 1 are loaded; 8 programs gives 5, 6 and 7. With 5
            // or fewer none are loaded, yet preloaded still becomes true.
            int preloadSize = 15;
            int startPosition = 5;
            if (programs.size() > preloadSize) {
                for (int i = startPosition;i < preloadSize;i++) {
                    // Width and height come from entries 0 and 1 of imageProvider.getPreloadSize
                    // for that program and position.
                    requestManager.load(programs.get(i).imageUrl)
                                  .apply(requestOptions)
                                  .preload(imageProvider.getPreloadSize(programs.get(i), i, i)[0],
                                          imageProvider.getPreloadSize(programs.get(i), i, i)[1]);
                }
            } else if (programs.size() > startPosition) {
                for (int i = startPosition;i < programs.size();i++) {
                    requestManager.load(programs.get(i).imageUrl)
                                  .apply(requestOptions)
                                  .preload(imageProvider.getPreloadSize(programs.get(i), i, i)[0],
                                          imageProvider.getPreloadSize(programs.get(i), i, i)[1]);
                }
            }

            // Reached only when the loops finish. Any Throwable is printed and leaves preloaded
            // false, so the next call tries again.
            preloaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
