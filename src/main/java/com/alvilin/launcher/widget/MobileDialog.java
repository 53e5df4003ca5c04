/*
 * Builds a fixed-width message dialog that cannot be cancelled, with a title, an info text and
 * either one OK button or a pad of positive and negative buttons. The constructor runs init, which
 * inflates the layout and finds every view, so the setters work right after construction.
 * setChooseMode picks which button set is shown.
 */
package com.alvilin.launcher.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.base.R;

import com.alvilin.base.util.ScaleUtil;

public class MobileDialog extends Dialog {
    private TextView mTitle;
    private TextView mInfo;
    private Button mOkeyButton;
    private RelativeLayout mChooseBtnPad;
    private Button mPositiveButton;
    private Button mNegativeButton;
    public MobileDialog(Context context) {
        super(context, R.style.CurrencyDialog);
        init();
    }

    private void init() {
        // The dimension is read in pixels and then passed through ScaleUtil.scaleWidth. The result
        // is the content width, while the height wraps the content.
        int scaleWidth = (int) getContext().getResources().getDimension(
                R.dimen.mobile_dialog_width);
        scaleWidth = ScaleUtil.scaleWidth(scaleWidth);
        View view = View.inflate(getContext(), R.layout.dialog_mobile, null);
        setContentView(view, new ViewGroup.LayoutParams(scaleWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTitle = (TextView) findViewById(R.id.title);
        mInfo = (TextView) findViewById(R.id.info);
        mOkeyButton = (Button) findViewById(R.id.okey);
        // The OK button is made focusable in both key and touch mode and given focus, so the
        // dialog opens with it selected.
        mOkeyButton.setFocusable(true);
        mOkeyButton.setFocusableInTouchMode(true);
        mOkeyButton.requestFocus();
        mOkeyButton.requestFocusFromTouch();
        mChooseBtnPad = (RelativeLayout) findViewById(R.id.choose_button_pad);
        mPositiveButton = (Button) findViewById(R.id.positive_button);
        mNegativeButton = (Button) findViewById(R.id.negative_button);
        // Back presses and taps outside the dialog therefore do not dismiss it.
        setCancelable(false);
    }

    public void setDialogTitle(int resId){
        mTitle.setText(resId);
    }

    public void setDialogTitle(String title){
        mTitle.setText(title);
    }

    public void setInfo(int resId){
        mInfo.setText(resId);
    }

    public void setInfo(String info){
        mInfo.setText(info);
    }

    public void setOkeyButtonTitle(int resId){
        mOkeyButton.setText(resId);
    }

    public void setOkeyButtonTitle(String title){
        mOkeyButton.setText(title);
    }

    /**
     * true hides the OK button and shows the positive/negative pad; false does the reverse, so
     * only one button set is visible at a time.
     */
    public void setChooseMode(boolean isChoose) {
        if (isChoose) {
            mOkeyButton.setVisibility(View.GONE);
            mChooseBtnPad.setVisibility(View.VISIBLE);
        } else {
            mOkeyButton.setVisibility(View.VISIBLE);
            mChooseBtnPad.setVisibility(View.GONE);
        }
    }

    public void setOkeyListener(View.OnClickListener listener) {
        // A null listener is ignored here, which keeps any earlier OK listener. The positive and
        // negative setters instead pass null through.
        if (listener != null) {
            mOkeyButton.setOnClickListener(listener);
        }
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        if(mPositiveButton!=null){
            mPositiveButton.setOnClickListener(listener);
        }
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        if(mNegativeButton!=null){
            mNegativeButton.setOnClickListener(listener);
        }
    }

}
