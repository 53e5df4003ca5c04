/*
 * Ties the button's text to its selected state. setText(int, int) stores both strings and shows
 * the one that matches the current state; setFaved changes the state and the text together.
 */
package com.alvilin.easyvideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The favourite button: one text for "not faved" and one for "faved"; selected while faved.
 */
public class BookmarkBtn extends TextView {
    private CharSequence mNormalText;
    private CharSequence mFavedText;

    public BookmarkBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    /** normal: the text while not faved; faved: the text while faved. */
    public void setText(int normal, int faved) {
        mNormalText = getContext().getString(normal);
        mFavedText = getContext().getString(faved);
        setText(isSelected() ? mFavedText : mNormalText);
    }

    public void setFaved(boolean faved) {
        setSelected(faved);
        // Before setText(int, int) has run, setFaved only changes the selected state and leaves
        // the text as it is.
        if (mNormalText != null) {
            setText(faved ? mFavedText : mNormalText);
        }
    }
}
