// Stand-in for the modified leanback library's BaseGridView (leanback is not served), on recyclerview-v7:
// keeps the selected position, moves focus to it, and has the fork's focus-search and first-layout hooks.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseGridView extends RecyclerView {
    private int selectedPosition = 0;
    private boolean focusPending;
    private boolean selectPending;
    private boolean firstLayoutDone;
    private boolean pruneChild = true;
    private boolean deleteItemMode;
    private boolean debug;
    private FocusSearchListener focusSearchListener;
    private OnChildSelectedListener childSelectedListener;
    private OnHasDoneLayoutFirstTimeListener firstLayoutListener;

    /** As in leanback, the selection follows removed items: a removed selection moves to the range's start. */
    private final AdapterDataObserver selectionKeeper = new AdapterDataObserver() {
        // Only removals are tracked: an insertion or move before the selection leaves
        // selectedPosition unchanged here, while leanback's layout shifts the selection past added
        // items.
        @Override
        public void onItemRangeRemoved(int start, int count) {
            if (selectedPosition >= start + count) {
                selectedPosition -= count;
            } else if (selectedPosition >= start) {
                selectedPosition = start;
            }
        }
    };

    public BaseGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(selectionKeeper);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(selectionKeeper);
        }
    }

    public void setFocusSearchListener(FocusSearchListener listener) {
        this.focusSearchListener = listener;
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        this.childSelectedListener = listener;
    }

    public void setHasDoneLayoutFirstTimeListener(OnHasDoneLayoutFirstTimeListener listener) {
        this.firstLayoutListener = listener;
    }

    /** false keeps views that scroll out of sight attached (a larger view cache). */
    public void setPruneChild(boolean prune) {
        this.pruneChild = prune;
        // Pruning is imitated through the view cache size (2 is RecyclerView's default); with
        // pruning off, leanback keeps out-of-sight items as laid-out children, while cached views
        // here are detached from the grid.
        setItemViewCacheSize(prune ? 2 : 20);
    }

    /** In delete mode the focus stays at the selected position when its item is removed. */
    public void setHasDeleteItemMode(boolean mode) {
        this.deleteItemMode = mode;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Selects the position again and runs the first-layout listener after the next layout. */
    public void resetPositionStatus(int position) {
        selectedPosition = position;
        firstLayoutDone = false;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** As in leanback, a changed selection reaches the OnChildSelectedListener once its view is laid out. */
    public void setSelectedPosition(int position) {
        selectPending |= position != selectedPosition;
        selectedPosition = position;
        if (position < 0) {
            return;
        }
        // Unlike leanback, which aligns the selected item by its window alignment, RecyclerView's
        // scrollToPosition only scrolls far enough to bring the item into view.
        scrollToPosition(position);
        View v = getLayoutManager() == null ? null : getLayoutManager().findViewByPosition(position);
        if (v != null && hasFocus()) {
            v.requestFocus();
        } else {
            focusPending = hasFocus();
        }
        dispatchSelected();
    }

    private void dispatchSelected() {
        View v = selectedView();
        if (selectPending && v != null) {
            selectPending = false;
            if (childSelectedListener != null) {
                childSelectedListener.onChildSelected(this, v, selectedPosition, getChildItemId(v));
            }
        }
    }

    /** Adapter position of the item whose view is, or holds, the given view; -1 if it is not in this grid. */
    public int getPositionByView(View view) {
        while (view != null && view.getParent() != this) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view == null ? -1 : getChildAdapterPosition(view);
    }

    public int getFirstVisablePosition() {
        int first = -1;
        for (int i = 0; i < getChildCount(); i++) {
            int p = getChildAdapterPosition(getChildAt(i));
            if (p >= 0 && (first < 0 || p < first)) first = p;
        }
        return first;
    }

    public int getLastVisablePosition() {
        int last = -1;
        for (int i = 0; i < getChildCount(); i++) {
            last = Math.max(last, getChildAdapterPosition(getChildAt(i)));
        }
        return last;
    }

    private View selectedView() {
        return getLayoutManager() == null || selectedPosition < 0 ? null : getLayoutManager().findViewByPosition(selectedPosition);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View next = super.focusSearch(focused, direction);
        return focusSearchListener != null ? focusSearchListener.onFocusSearchListener(next, focused, direction) : next;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (position >= 0 && position != selectedPosition) {
            selectedPosition = position;
            if (childSelectedListener != null) {
                childSelectedListener.onChildSelected(this, child, position, getChildItemId(child));
            }
        }
    }

    /** As leanback: from outside, focus goes to the grid, which hands it to its selected item (onRequestFocusInDescendants). */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        if (hasFocus() || selectedView() == null) {
            super.addFocusables(views, direction, focusableMode);
        } else {
            views.add(this);
        }
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        View selected = selectedView();
        if (selected != null && selected.requestFocus(direction)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean lostFocus = deleteItemMode && isFocused();
        super.onLayout(changed, l, t, r, b);
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (deleteItemMode && selectedPosition >= count) {
            selectedPosition = count - 1;
        }
        if (focusPending || lostFocus) {
            View v = selectedView();
            if (v != null) {
                focusPending = false;
                v.requestFocus();
            }
        }
        dispatchSelected();
        if (debug) {
            Log.d("BaseGridView", "layout children=" + getChildCount() + " selected=" + selectedPosition + " prune=" + pruneChild);
        }
        if (!firstLayoutDone && getChildCount() > 0) {
            firstLayoutDone = true;
            if (firstLayoutListener != null) {
                firstLayoutListener.onHasDone();
            }
        }
    }
}
