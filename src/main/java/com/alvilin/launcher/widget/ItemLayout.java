/*
 * Focusable, clickable RelativeLayout that passes its own focus changes to a list of listeners,
 * and offers Back key events to the listener from setOnKeyListener before normal dispatch. It
 * registers itself as its own OnFocusChangeListener, so addOnFocusChangeListener is the way to
 * observe focus.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvilin.base.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemLayout extends RelativeLayout implements View.OnFocusChangeListener {
    private static final String TAG = "ItemLayout";
    /**
     * Listeners are only added, never removed; duplicates are kept and called once for each time
     * they were added.
     */
    private List<OnFocusChangeListener> mOnFocusChangeListeners = new ArrayList<OnFocusChangeListener>();
    private OnKeyListener mOnKeyListener;

    public ItemLayout(Context context) {
        super(context);
        setClickable(true);
        setFocusable(true);
        // Skips onDraw for this layout; children still draw.
        setWillNotDraw(true);
        setOnFocusChangeListener(this);
    }

    public void addOnFocusChangeListener(OnFocusChangeListener listener) {
        mOnFocusChangeListeners.add(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only Back is routed here. A true result consumes the event; on false, normal dispatch
        // runs, and since the listener is also registered with View, it may be offered the same
        // event again.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mOnKeyListener != null) {
                if (mOnKeyListener.onKey(this, event.getKeyCode(), event))
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (CollectionUtil.isNotEmpty(mOnFocusChangeListeners)) {
            for (OnFocusChangeListener listener : mOnFocusChangeListeners) {
                // Skips a listener when the reported state no longer matches the view's current
                // focus, so a stale callback reaches no one.
                if (listener != null && hasFocus == isFocused()) {
                    listener.onFocusChange(v, hasFocus);
                }
            }
        }
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        // Kept locally because View offers no getter for its key listener, and also passed to
        // super so normal key dispatch still uses it.
        mOnKeyListener = l;
        super.setOnKeyListener(l);
    }
}
