/*
 * Rebuilds the whole popup from JSON on every setContent call and keeps one grid and one shown
 * name per filter in two parallel lists, in server order. Each row's checked position is stored on
 * its grid and read by the adapter when it draws cells. check() sets that position and forces a
 * redraw. A click is handled here first, marking the cell, and then passed on to the outside
 * listener.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilin.easyvideo.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The rows of the filter popup, built from the server's filter options
 * {"filters":[{"key","name","values":[{"name","value"}...]}...]}. Each row, after its name, is a ChoiceGridView
 * tagged with its key; each cell is a TextView whose text is the value's name and whose tag is its payload (a String,
 * for "order_by" a String[] holding the order). Position 0 of a row is its "all" value.
 */
public class CategoryList extends LinearLayout implements AdapterView.OnItemClickListener {
    /**
     * Holds the rows in the same order they were added to the layout; getKeys, getRow and the
     * check methods all walk this list.
     */
    private final List<ChoiceGridView> rows = new ArrayList<ChoiceGridView>();
    private final List<String> names = new ArrayList<String>();
    private AdapterView.OnItemClickListener listener;
    private View leftView;

    public CategoryList(Context context) {
        this(context, null);
    }

    public CategoryList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Stored as a plain View and used only as the left focus target of rows built later, so call
     * this before setContent.
     */
    public void setLeftView(DeleteChoiceTextView view) {
        this.leftView = view;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setContent(JSONObject content) {
        // Clearing the views and both lists first keeps them in step when content is set again.
        removeAllViews();
        rows.clear();
        names.clear();
        JSONArray filters = content.optJSONArray("filters");
        // A missing or non-array "filters" value leaves the popup empty.
        for (int i = 0; filters != null && i < filters.length(); i++) {
            JSONObject filter = filters.optJSONObject(i);
            String key = filter.optString("key");
            ChoiceGridView row = new ChoiceGridView(getContext());
            row.setTag(key);
            row.setAdapter(new ValueAdapter(key, filter.optJSONArray("values")));
            // Uses one column per value so the row lays out on a single line; for example, 4
            // values give 4 columns.
            row.setNumColumns(row.getAdapter().getCount());
            row.setOnItemClickListener(this);
            if (leftView != null) {
                // Gives the left view an id only once, so every row's left focus points at the
                // same view.
                if (leftView.getId() == NO_ID) {
                    leftView.setId(generateViewId());
                }
                row.setNextFocusLeftId(leftView.getId());
            }
            LinearLayout line = new LinearLayout(getContext());
            TextView name = new TextView(getContext(), null, 0, R.style.FilterRowName);
            name.setText(filter.optString("name"));
            line.addView(name);
            line.addView(row, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows.add(row);
            names.add(filter.optString("name"));
        }
    }

    public List<String> getKeys() {
        List<String> keys = new ArrayList<String>();
        for (ChoiceGridView row : rows) keys.add((String) row.getTag());
        return keys;
    }

    public ChoiceGridView getRow(String key) {
        for (ChoiceGridView row : rows) {
            if (key.equals(row.getTag())) return row;
        }
        return null;
    }

    public void setCheckedPositions(HashMap<String, Integer> positions) {
        for (ChoiceGridView row : rows) {
            // Rows with no entry in the map go back to position 0, so a partial map also resets
            // the rows it leaves out.
            Integer p = positions.get(row.getTag());
            check(row, p == null ? 0 : p);
        }
    }

    public void changeToDefaultStatus() {
        for (ChoiceGridView row : rows) check(row, 0);
    }

    private void check(ChoiceGridView row, int position) {
        // Only the field changes here; notifyDataSetChanged makes getView read it again and move
        // the activated state.
        row.checkedPosition = position;
        ((BaseAdapter) row.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public boolean requestFocus(int direction, android.graphics.Rect previouslyFocusedRect) {
        // Whenever rows exist, this ignores the direction and the previous rect and puts focus on
        // the first row at its checked value. Only an empty list uses the default focus search.
        if (!rows.isEmpty()) {
            ChoiceGridView first = rows.get(0);
            first.setSelection(first.checkedPosition);
            return first.requestFocus();
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the clicked cell before telling the listener, so the listener already sees the new
        // checked position.
        check((ChoiceGridView) parent, position);
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }

    private static class ValueAdapter extends BaseAdapter {
        private final String key;
        private final JSONArray values;

        ValueAdapter(String key, JSONArray values) {
            this.key = key;
            // A missing values array becomes an empty one, giving a row with zero cells.
            this.values = values == null ? new JSONArray() : values;
        }

        @Override
        public int getCount() {
            return values.length();
        }

        @Override
        public Object getItem(int position) {
            return values.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = convertView instanceof TextView ? (TextView) convertView
                    : new TextView(parent.getContext(), null, 0, R.style.FilterValue);
            JSONObject value = values.optJSONObject(position);
            cell.setText(value.optString("name"));
            String payload = value.optString("value");
            // Example: value "2" in the order_by row is tagged new String[]{"2"}, while in any
            // other row it is tagged "2".
            cell.setTag("order_by".equals(key) ? new String[]{payload} : payload);
            // Only the cell at the grid's checked position is activated; under any other kind of
            // parent, no cell is.
            cell.setActivated(parent instanceof ChoiceGridView && ((ChoiceGridView) parent).checkedPosition == position);
            return cell;
        }
    }
}
