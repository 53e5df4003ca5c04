/*
 * Builds a popup of filter choices, shows it over the lower part of an anchor layout, and relays
 * choices to a FilterListener. The constructor inflates the content and wires the category list,
 * the clear button, and the touch, dismiss and click listeners. showPopup sizes the window lazily
 * from the anchor, and setContent fills the list from JSON. A choice click ends in
 * handleChoiceClick and a clear click in FilterClearClickListener; each notifies only when a
 * listener is set.
 */
package com.alvilin.easyvideo.newprogramlist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.easyvideo.R;
import com.alvilin.easyvideo.widget.CategoryList;
import com.alvilin.easyvideo.widget.DeleteChoiceTextView;

import org.json.JSONObject;

public class FilterPopupController {
    /**
     * Package-private so that FilterClearClickListener can reset the list directly.
     */
    CategoryList categoryList;
    private Context context;
    private RelativeLayout anchorLayout;
    private PopupWindow popupWindow;
    /**
     * May be null; handleChoiceClick and FilterClearClickListener both check it before use.
     */
    FilterListener filterListener;
    private DeleteChoiceTextView clearButton;

    public FilterPopupController(Context context, RelativeLayout anchorLayout) {
        this.context = context;
        this.anchorLayout = anchorLayout;
        View contentView = LayoutInflater.from(this.context).inflate(R.layout.program_category_choice, (ViewGroup)null);
        this.categoryList = (CategoryList)contentView.findViewById(R.id.category_list);
        this.clearButton = (DeleteChoiceTextView)contentView.findViewById(R.id.clear_button);
        this.categoryList.setLeftView(this.clearButton);
        // Created at 0 by 0; showPopup treats the zero width as the sign that the real size is not
        // set yet.
        PopupWindow popupWindow = new PopupWindow(contentView, 0, 0);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.filter_alpha_anim);
        // PopupTouchListener dismisses the window when a touch lands outside it.
        popupWindow.setTouchInterceptor(new PopupTouchListener(this, popupWindow));
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow = popupWindow;
        this.popupWindow.setOnDismissListener(new PopupDismissListener(this));
        this.categoryList.setOnItemClickListener(new FilterItemClickListener(this));
        this.clearButton.setOnClickListener(new FilterClearClickListener(this));
    }

    public void showPopup() {
    // The size is computed on the first show, once the anchor is laid out; if the anchor still has
    // width 0, this runs again next time. For an anchor 700 high, the popup is 300 high (700*3/7)
    // and placed 400 down (700*4/7), so it covers the lower three sevenths.
    if(popupWindow.getWidth() == 0){
        popupWindow.setWidth(anchorLayout.getWidth());
        popupWindow.setHeight(anchorLayout.getHeight()*3/7);
    }
    popupWindow.showAtLocation(anchorLayout, Gravity.TOP,0,anchorLayout.getHeight()*4/7);
    // Focus goes to the list so that remote-key navigation starts inside the popup.
    categoryList.requestFocus();
    }

    public CategoryList getCategoryList() {
    return categoryList;
    }

    /**
     * The group key comes from the grid's tag, and the choice from the text view's tag and text.
     * The adapter view must be a GridView tagged with a String and the item view a TextView whose
     * text is a String, or a cast throws ClassCastException.
     */
    final void handleChoiceClick(AdapterView<?> adapterView, View view, int position) {
        GridView gridView = (GridView)adapterView;
        TextView textView = (TextView)view;
        String gridParentTag = (String)gridView.getTag();
        Object categoryChoiceTag = textView.getTag();
        String itemName = (String)textView.getText();
        Log.v("ProgramFilter", "category choice add: " + gridParentTag + " " + itemName);
        if(filterListener!=null) {
            filterListener.onFilterLoadData(position,categoryChoiceTag,gridParentTag,itemName);
        }
    }

    public void setContent(JSONObject jsonObject) {
        this.categoryList.setContent(jsonObject);
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void clearFilterListener() {
        this.filterListener = null;
    }


     /**
      * Reset is sent from the clear button; load-data receives the clicked position, the choice
      * view's tag, the grid's tag and the label text.
      */
     public interface FilterListener {

        //筛选重置
        void onFilterReset();
        //筛选过滤
        void onFilterLoadData(int firstChoice,Object tag,String typeID,String name);
    }
}
