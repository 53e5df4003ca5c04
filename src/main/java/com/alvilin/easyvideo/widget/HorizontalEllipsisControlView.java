/*
 * setAdapter rebuilds the row on every call. It asks the adapter for fresh views with no recycling
 * and wires each one to the listener by its position. The listener can be set before or after,
 * since clicks read it only when they happen, and a null listener makes clicks do nothing.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

/**
 * A row of actor chips that shows at most maxCount entries of its adapter followed by "…" when more exist.
 * A chip click goes to onActorItemClick, the "…" to onEllipsisItemClick2.
 */
public class HorizontalEllipsisControlView extends LinearLayout {
    private OnEllipsisItemClickListener listener;
    private int maxCount = 5;

    public interface OnEllipsisItemClickListener {
        void onActorItemClick(View view, int position, long id);

        void onEllipsisItemClick2();
    }

    public HorizontalEllipsisControlView(Context context) {
        this(context, null);
    }

    public HorizontalEllipsisControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnEllipsisItemClickListener(OnEllipsisItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the adapter's first entries; total is the number of actors found in all. */
    public void setAdapter(ListAdapter adapter, int total) {
        removeAllViews();
        // Caps the chips shown at maxCount, 5; for example, 8 adapter entries show 5 chips.
        int n = Math.min(adapter.getCount(), maxCount);
        for (int i = 0; i < n; i++) {
            final int position = i;
            final View chip = adapter.getView(i, null, this);
            chip.setFocusable(true);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed as both the position and the id.
                    if (listener != null) listener.onActorItemClick(chip, position, position);
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // The ellipsis depends on total, not on the adapter count: 3 entries with total 10 still
        // show "…", while 8 entries with total 5 show none.
        if (total > n) {
            TextView more = new TextView(getContext());
            more.setText("…");
            more.setFocusable(true);
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onEllipsisItemClick2();
                }
            });
            addView(more);
        }
    }
}
