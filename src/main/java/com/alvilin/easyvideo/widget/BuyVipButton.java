/*
 * Builds its two TextViews in code and stacks them vertically, title first, without a layout file.
 * setNotice and setRemainNotice both write the same notice line, so whichever runs last decides
 * what it shows.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The buy/renew VIP button of the list screen: a title line and a notice line. */
public class BuyVipButton extends LinearLayout {
    private final TextView title;
    private final TextView notice;

    public BuyVipButton(Context context) {
        this(context, null);
    }

    public BuyVipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setFocusable(true);
        setClickable(true);
        title = new TextView(context);
        notice = new TextView(context);
        addView(title);
        addView(notice);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setNotice(String text) {
        notice.setText(text);
    }

    /** The notice as a count of remaining VIP days. */
    public void setRemainNotice(String text) {
        notice.setText(text);
    }

    public String getTitle() {
        // Reads back whatever the title TextView currently shows, converted to a String.
        return title.getText().toString();
    }
}
