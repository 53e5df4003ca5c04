/*
 * Feeds a vertical list whose rows are program categories; each row shows a title, a count label
 * and a horizontal HListView driven by an inner HotListItemAdapter over that category's programs.
 * setData supplies the categories, and getView binds each row and restores its horizontal offset
 * from scrollPositions, which saveScrollPositions fills from the visible rows while the vertical
 * list moves. Selecting a row records selectedCategory, and reportClick reads its name when a
 * poster in the inner list is clicked, so a row must be selected before a poster click is
 * reported. Selecting an item in the inner list rewrites the row's count label through the tag set
 * on its HListView.
 */
package com.alvilin.easyvideo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.common.api.impl.types.ProgramCategory;
import com.alvilin.common.api.impl.types.ProgramItem;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageLoaderOptions;
import com.alvilin.common.util.ProgramUtil;
import com.alvilin.common.widget.MarqueeTextView;
import com.alvilin.common.widget.RecycleSafeImageView;
import com.alvilin.datacenter.statistic.custom.PathStatistics;
import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.widget.HListView;
import com.alvilin.easyvideo.widget.VipTagHelper;
import com.alvilin.easyvideo.widget.VerticalListView;
import com.alvilin.ui.widget.ScaleTextView;

import util.text.format.helper.StringFormatUtil;
import ui.scale.util.ScaleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: Adapter for hot list
 */
public class HotListAdapter extends BaseAdapter implements
		VerticalListView.OnScrollStateListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Used to clear pending image requests and to open the program info screen.
	 */
	Context context;
	private LayoutInflater inflater;
	private ArrayList<ProgramCategory> categories;
	/**
	 * Maps a row position to its HListView's horizontal offset. getView reads it,
	 * saveScrollPositions fills it, and the first setData seeds it with 0 for each row.
	 */
	private Map<Integer, Integer> scrollPositions = new HashMap<Integer, Integer>();
	/**
	 * Static, so all inner adapters share it. Inner getView binds only positions below
	 * selectedPosition + preloadCount; with a selection of 2, positions 0 to 7 are bound and 8
	 * onward are returned unbound.
	 */
	private static int preloadCount = 6;
	/**
	 * Set by onItemSelected and left null when the position is past the end of categories.
	 */
	private ProgramCategory selectedCategory = null;
	
	public HotListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		if (categories != null) {
			return categories.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (categories != null) {
			return categories.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StringFormatUtil.logDebug("getView position = ", position, "HotListAdapter");
		RowViewHolder holder;
		// A new row gets its own HotListItemAdapter. The adapter stays with the row's HListView
		// when the row is recycled, and below it is handed the programs of whichever category the
		// row now shows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hotlist_item, null);
			convertView.setEnabled(true);
			holder = new RowViewHolder();
			holder.titleView = (ScaleTextView) convertView
					.findViewById(R.id.category_title);
			holder.countView = (ScaleTextView) convertView
					.findViewById(R.id.count);
			holder.listView = (HListView) convertView.findViewById(R.id.list);			
			HotListItemAdapter adapter = new HotListItemAdapter();
			holder.listView.setAdapter(adapter);
			// The count view is stored as the HListView's tag. The inner adapter's selection
			// callbacks receive that HListView as parent, and this is how they reach the label.
			holder.listView.setTag(holder.countView);
			holder.listView.setOnItemClickListener(adapter);
			holder.listView.setOnItemSelectedListener(adapter);
			convertView.setTag(holder);
		} else {
			holder = (RowViewHolder) convertView.getTag();
		}

		if (holder != null) {
			// categories is read without a null check; getCount returns 0 while it is null, so no
			// rows are requested then.
			ProgramCategory category = categories.get(position);
			holder.titleView.setText(category.name);

			int count = category.programs.size();
			// The program count sits between two fixed characters; the inner onNothingSelected
			// writes the label back in this same form.
			holder.countView.setText("\u5171"
					+ count + "\u90e8");
			if (holder.listView != null && holder.listView.getAdapter() != null) {
				HotListItemAdapter adapter = (HotListItemAdapter) holder.listView
						.getAdapter();
				// setItems refreshes the inner list only when a different list object arrives, so
				// rebinding the same category does not reload its posters.
				adapter.setItems(categories.get(position).programs);
				// The second flag is true only for the last row, and the third only for row 0.
				// With 5 categories, row 0 gets (0, false, true), row 4 gets (4, true, false), and
				// rows 1 to 3 get (n, false, false). A single category takes this first branch.
				if (position <= 0) {
					holder.listView.setItemTag(position, false, true);
				} else {
					int categorysize = categories != null ? categories.size() : 0;
					if (position >= categorysize - 1) {
						holder.listView.setItemTag(position, true, false);
					} else {
						holder.listView.setItemTag(position, false, false);
					}
				}
				// A row with no entry keeps whatever offset its recycled view already has. This
				// happens for rows beyond the size of the first data set.
				if (scrollPositions.get(position) != null) {
					holder.listView.setCurrentX(scrollPositions.get(position));
				}
			}
		}
		return convertView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Pending image requests for this context are dropped before the selected category
		// changes.
		ImageLoader.getInstance().clearRequests(context);
		// The bounds check turns an out-of-range position into null instead of an exception.
		selectedCategory = (null != categories && categories.size() > position) ? categories.get(position) : null;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	public void setData(ArrayList<ProgramCategory> categories) {
		// Null or empty input is ignored, so this method cannot clear a data set that is already
		// held.
		if (categories == null || categories.isEmpty()) {
			return;
		}
		LogUtil.d("HotListAdapter", StringFormatUtil.newBuilder("setData datasize = ").append(categories.size()).toString());
		// Offsets are seeded only on the first call. Later calls keep the saved offsets keyed by
		// position, even if the categories now come in a different order.
		if (this.categories == null) {
			for (int i = 0; i < categories.size(); i++) {
				scrollPositions.put(i, 0);
			}
		}
		// The list is stored without calling notifyDataSetChanged; rows change only when the
		// caller notifies the adapter.
		this.categories = categories;
	}

	class RowViewHolder {
		ScaleTextView titleView;
		ScaleTextView countView;
		HListView listView;
	}

	/**
	 * Adapter for the posters of one row. A click opens the program and reports it; a selection
	 * updates the row's count label and moves the bind window.
	 */
	class HotListItemAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

		private ArrayList<ProgramItem> items;
		/**
		 * Size of items at the last setItems, shown as the total in the "n/total" label.
		 */
		private int totalCount;
		/**
		 * Start of the bind window in getView. onItemSelected moves it, so moving right extends
		 * the range of posters that get bound.
		 */
		private int selectedPosition = 0;
		private ProgramItem selectedProgram;

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the ProgramItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			ItemViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.hotlist_item_poster, null);
				holder = new ItemViewHolder();						
				holder.poster = (RecycleSafeImageView) convertView
						.findViewById(R.id.poster);
				holder.title = (MarqueeTextView) convertView
						.findViewById(R.id.program_title);
				holder.cornerMark = (ImageView) convertView
						.findViewById(R.id.corner_mark_img);
				holder.label = (TextView) convertView
						.findViewById(R.id.corner_mark);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			
			// Only items close to the current selection are bound
			if (position >= (selectedPosition + preloadCount)) {
				return convertView;
			}
			
			LogUtil.d("HotListAdapter", convertView.hashCode()
					+ ":Item getView position = " + position);

			if (holder != null) {
				// Overwritten on every bind, so this field holds the item bound last, not the item
				// the user selected.
				selectedProgram = items.get(position);
				if (selectedProgram != null) {
					ImageLoader imageLoader = ImageLoader.getInstance();
					ImageLoaderOptions.Builder builder = new ImageLoaderOptions.Builder();
					builder.setImageUrl(items.get(position).imageUrl);
					builder.setLoadListener(new PosterLoadListener(this, holder));
					builder.setLoadType(3);
					imageLoader.displayImage(context, holder.poster, builder.build());
					holder.title.setText(selectedProgram.title);
					ProgramItem program = selectedProgram;
					TextView label = holder.label;
					ImageView cornerMark = holder.cornerMark;
					if (program != null) {
						if (null != label) {
							// The label is hidden first so that a recycled view does not keep the
							// previous program's tag. It is shown again only when applyTag returns
							// false and tagText is not empty.
							label.setVisibility(View.GONE);
						}
						if (!VipTagHelper.applyTag(cornerMark, program.tagInfo)) {
							if (null != label && StringUtil.isNotEmpty(program.tagText)) {
								label.setVisibility(View.VISIBLE);
								// Colour names are compared ignoring case. A null or unknown
								// tagColor falls through to the red background.
								if("green".equalsIgnoreCase(program.tagColor)){
									label.setBackgroundResource(R.drawable.drama_tags_bg_green);
								}else if("red".equalsIgnoreCase(program.tagColor)){
									label.setBackgroundResource(R.drawable.drama_tags_bg_red);
								}else if("blue".equalsIgnoreCase(program.tagColor)){
									label.setBackgroundResource(R.drawable.drama_tags_bg_blue);
								}else if("orange".equalsIgnoreCase(program.tagColor)){
									label.setBackgroundResource(R.drawable.drama_tags_bg_orange);
								}else if("purple".equalsIgnoreCase(program.tagColor)){
									label.setBackgroundResource(R.drawable.drama_tags_bg_purple);
								}else{
									label.setBackgroundResource(R.drawable.drama_tags_bg_red);
								}
								label.setText(program.tagText);
								// A one-character tag gets a scaled padding of 16 on each side;
								// longer tags get 7.
								if(program.tagText.length() == 1) {
									label.setPadding(ScaleUtil.scaleSize(16), 0, ScaleUtil.scaleSize(16), 0);
								} else {
									label.setPadding(ScaleUtil.scaleSize(7), 0, ScaleUtil.scaleSize(7), 0);
								}
							} else {
								if (null != label) {
									label.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The extras record "toplist" as the previous page and carry the program title.
			// reportClick runs before the detail screen opens.
			ProgramItem program = items.get(position);
			if (program != null) {
				Bundle extra = new Bundle();
				extra.putString("intent.extra.PRE_PAGE", "toplist");
				extra.putString("intent.extra.pre_info", program.title);
				reportClick(position, program);
				ProgramUtil.openProgramInfoActivity(context, program, extra,
						"HotListAdapter");
			}
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			ImageLoader.getInstance().clearRequests(context);
			// parent is the HListView whose tag is the row's count view. Selecting position 2 of
			// 10 shows "3/10", with the 3 in #f1614b.
			Object object = parent.getTag();
			if (object != null && object instanceof ScaleTextView) {
				((ScaleTextView) object).setText(Html.fromHtml(StringFormatUtil.newBuilder("<font color='#f1614b'>").append((position + 1)).append("</font>/").append(totalCount).toString()));
			}
			// This moves the bind window. After selecting 4, positions up to 9 are bound the next
			// time they are requested.
			selectedPosition = position;

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// Puts the label back to the plain total form used in the outer getView.
			if (parent == null) {
				return;
			}
			Object object = parent.getTag();
			if (object != null && object instanceof ScaleTextView) {
				((ScaleTextView) object).setText(StringFormatUtil.newBuilder("\u5171").append(totalCount).append("\u90e8").toString());
			}
		}

		private void setItems(ArrayList<ProgramItem> items) {
			if (items == null) {
				return;
			}
			// totalCount is recomputed on every call, even when the list object is the same.
			if (this.items != items) {
				this.items = items;
				notifyDataSetChanged();
			}
			this.totalCount = items.size();
		}

		class ItemViewHolder {
			RecycleSafeImageView poster;
			MarqueeTextView title;
			ImageView cornerMark;
			TextView label;
		}
	}

	private void reportClick(int postion, ProgramItem program) {
		// The path is the selected category's name, so selectedCategory must already be set by
		// onItemSelected.
		String path = StringFormatUtil.newBuilder("").append(selectedCategory.name).toString();
		PathStatistics.getInstance().pushEntrance(path).choosePath();
		HashMap<String, Object> params = PathStatistics
				.getInstance().createListBasicParams(path, postion, program);
		PathStatistics.getInstance().onListActivity(params);
	}
	
	// Remembers the horizontal scroll offset of each visible row while the list scrolls
	public void saveScrollPositions(VerticalListView list, VerticalListView.OnScrollStateListener.ScrollState scrollState) {
		// Offsets are recorded only while the list is not idle. Child i maps to adapter position
		// first + i, so a top index of 3 with 4 children records positions 3 to 6.
		if (scrollState != VerticalListView.OnScrollStateListener.ScrollState.SCROLL_STATE_IDLE) {
			int first = list.getTopIndex();
			for (int i = 0; i < list.getChildCount(); i++) {
				HListView view = (HListView) (list
						.getChildAt(i).findViewById(R.id.list));
				if (view != null) {
					int scrollX = view.getCurrentX();
					scrollPositions.put(first + i, scrollX);
				}
			}
		}
	}
}
