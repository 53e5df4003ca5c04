/*
 * A focusable, clickable panel; show() makes it visible and pulls focus onto it, so an OK press
 * from the remote runs the retry listener given to setClickListener.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** "Network error, press OK to retry" panel; a click runs the retry listener. */
public class NetWorkErrorView extends LinearLayout {
    public NetWorkErrorView(Context context) {
        this(context, null);
    }

    public NetWorkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Focus is taken here so that the next OK press lands on the panel.
        requestFocus();
    }

    public void setClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
