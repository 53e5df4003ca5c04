// Stand-in for the modified leanback library's VerticalGridView (leanback is not served): a vertical grid on
// recyclerview-v7's GridLayoutManager.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class VerticalGridView extends BaseGridView {
    public VerticalGridView(Context context) {
        this(context, null);
    }

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike leanback's VerticalGridView, this constructor reads no XML attributes such as the
     * column count.
     */
    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new GridLayoutManager(context, 1));
    }

    public void setNumColumns(int columns) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(columns);
        }
    }
}
