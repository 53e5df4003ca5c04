/*
 * Shows a category filter grid in a focusable popup and passes the chosen category to an optional
 * FilterListener. The constructor inflates the content, makes the clear button the grid's left
 * view and creates the popup at zero size. show() sizes the popup from the anchor layout on first
 * use and places it 4/7 of the anchor's height down from the window top. A grid choice reaches
 * onCategoryChosen, which hands the grid's tag and the item's tag and text to the listener.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.widget.CategoryList;
import com.alvilin.easyvideo.widget.DeleteChoiceTextView;

import org.json.JSONObject;

public class CategoryFilterPopup {
    CategoryList categoryList;
    private Context context;
    private DeleteChoiceTextView clearButton;
    /**
     * Read by onCategoryChosen; while null, choices are only logged.
     */
    FilterListener filterListener;
    private RelativeLayout anchorLayout;
    private PopupWindow popupWindow;

    public CategoryFilterPopup(Context context, RelativeLayout relativeLayout) {
        this.context = context;
        this.anchorLayout = relativeLayout;
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_category_filter_window, null);
        this.categoryList = (CategoryList) inflate.findViewById(R.id.category_list);
        this.clearButton = (DeleteChoiceTextView) inflate.findViewById(R.id.delete_tag_all);
        this.categoryList.setLeftView(this.clearButton);
        // The zero width is what show() checks to know the popup has not yet been sized from the
        // anchor.
        this.popupWindow = new PopupWindow(inflate, 0, 0);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setAnimationStyle(R.style.CategoryFilterPopupWindowAnim);
        this.popupWindow.setTouchInterceptor(new PopupTouchListener(this, this.popupWindow));
        // On older platform versions a PopupWindow only reacts to outside touches and the back key
        // when it has a background, so an empty drawable is set.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
        this.categoryList.setOnItemClickListener(new FilterItemClickListener(this));
        this.clearButton.setOnClickListener(new FilterClearClickListener(this));
    }

    public void show() {
        // Sizing needs a laid-out anchor; if the anchor still has zero width here, the popup width
        // stays zero and the next call tries again.
        if (this.popupWindow.getWidth() == 0) {
            this.popupWindow.setWidth(this.anchorLayout.getWidth());
            // The 3/7 height plus the 4/7 offset reaches the anchor's bottom: with a 1080 px
            // anchor, height is 3240/7 = 462 and offset 4320/7 = 617, ending at 1079 because
            // integer division rounds down.
            this.popupWindow.setHeight((this.anchorLayout.getHeight() * 3) / 7);
        }
        // Gravity is TOP, so the y offset is measured from the top of the window.
        this.popupWindow.showAtLocation(this.anchorLayout, Gravity.TOP, 0, (this.anchorLayout.getHeight() * 4) / 7);
        this.categoryList.requestFocus();
    }

    public CategoryList getCategoryList() {
        return this.categoryList;
    }

    /**
     * The casts need a GridView parent whose tag is a String and a TextView item whose text is a
     * String instance; anything else throws ClassCastException.
     */
    final void onCategoryChosen(AdapterView<?> adapterView, View view, int position) {
        GridView gridView = (GridView) adapterView;
        TextView textView = (TextView) view;
        String key = (String) gridView.getTag();
        Object tag = textView.getTag();
        String name = (String) textView.getText();
        Log.v("ProgramFilter", "category choice add: " + key + " " + name);
        FilterListener filterListener = this.filterListener;
        if (filterListener != null) {
            filterListener.onFilterLoadData(position, tag, key, name);
        }
    }

    public void setContent(JSONObject jSONObject) {
        this.categoryList.setContent(jSONObject);
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void clearFilterListener() {
        this.filterListener = null;
    }

    public interface FilterListener {
        void onFilterLoadData(int position, Object tag, String key, String name);

        void onFilterReset();
    }
}
