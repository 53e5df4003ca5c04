/*
 * Row control that shows a title and one value from a cyclic list, stepped with the D-pad left and
 * right keys. The title comes from a styled attribute, and ButterKnife binds the child views after
 * inflation. dispatchKeyEvent drives onPressed, which wraps the index, clicks the matching arrow
 * button and calls setCurrentValue to update the text and notify the listener. The default list
 * holds six values, and setValues replaces it.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;

import com.alvilin.easyvideo.R;
import com.alvilin.ui.widget.ScaleButton;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;
import com.alvilin.ui.widget.ScaleTextView;

public class MultiValueRelativeLayout extends ScaleLayoutParamsRelativeLayout {

    private static final String TAG = "MultiValueRelativeLayout";

    ScaleTextView mTitle;
    ScaleTextView mValue;
    ScaleButton mRightArrowBtn;
    ScaleButton mLeftArrowBtn;

    private Context mContext;

    /**
     * Position in mValues of the shown value; setCurrentValue keeps it in step with the text.
     */
    private int mCurValIndex = 0;
    private String title;
    private String[] mValues = new String[]{
            "10", "20", "40", "60", "80", "100"
    };

    private OnValueChangedListener mOnValueChangedListener;

    /**
     * 回调接口
     */
    public interface OnValueChangedListener {
        void onValueChange(View view, String value);
    }

    public MultiValueRelativeLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public MultiValueRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public MultiValueRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // Styleable index 0 is read as the title; if the attribute is not set, title stays null.
        TypedArray ta = this.getContext().obtainStyledAttributes(attrs, R.styleable.MultiValueRelativeLayout, defStyleAttr, 0);
        title = ta.getString(0);
        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.detail_multi_value_layout, this, true);
        // Binding must follow inflation because it looks up the inflated children; only afterwards
        // can the text views be filled.
        ButterKnife.bind(this);

        mTitle.setText(title);
        mValue.setText(context.getString(R.string.detail_danmu_percent, mValues[0]));
    }

    /**
     * index must lie within mValues. The listener is told on every call, including the one from
     * setValues.
     */
    private void setCurrentValue(int index) {
        mCurValIndex = index;
        mValue.setText(mContext.getString(R.string.detail_danmu_percent, mValues[index]));
        if (mOnValueChangedListener != null) {
            mOnValueChangedListener.onValueChange(this, mValues[index]);
        }
    }

    /**
     * 左右键按下时循环切换到前一个或后一个值
     */
    private boolean onPressed(boolean comefromLeft, boolean isKeyDown) {
        int nItemCount = mValues.length;
        int index = mCurValIndex;
        // Only events other than key-up step the value. Example with six items: left at index 0
        // sets index to 6, then decrements it to 5, the last value. Right at 5 increments to 6 and
        // wraps to 0.
        if (isKeyDown && nItemCount >= 1) {
            if (comefromLeft) {
                if (index <= 0) {
                    index = nItemCount;
                }
                index--;
                // performClick runs the arrow's bound click listener as if the button were tapped.
                mLeftArrowBtn.performClick();
            } else {
                index++;
                if (index >= nItemCount) {
                    index = 0;
                }
                mRightArrowBtn.performClick();
            }
            setCurrentValue(index);
        }
        // Returns true even for key-up; dispatchKeyEvent ignores the result.
        return true;
    }

    /**
     * Replaces the list and shows values[index] at once, which fires the listener.
     */
    public void setValues(String[] values, int index) {
        mValues = values;
        setCurrentValue(index);
    }

    /**
     * 接收选择按键后的回调函数
     *
     * @param listener 回调接口
     */
    public void setOnValueChangedListener(OnValueChangedListener listener) {
        mOnValueChangedListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Both horizontal D-pad keys are always consumed, so focus never moves left or
                // right out of this row. Key-up only releases the arrow's pressed look.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onLeftArrowBtnUp();
                }
                onPressed(true, event.getAction() == KeyEvent.ACTION_UP ? false : true);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onRightArrowBtnUp();
                }
                onPressed(false, event.getAction() == KeyEvent.ACTION_UP ? false : true);
                return true;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public void onRightArrowBtnPressed() {
        mRightArrowBtn.setPressed(true);
    }

    private void onRightArrowBtnUp() {
        mRightArrowBtn.setPressed(false);
    }

    public void onLeftArrowBtnPressed() {
        mLeftArrowBtn.setPressed(true);
    }

    private void onLeftArrowBtnUp() {
        mLeftArrowBtn.setPressed(false);
    }
}
