/*
 * Themed dialog with a title, info text, an OK button and an optional cancel button. init inflates
 * the layout at a scaled width and gives the OK button initial focus. An online parameter decides
 * whether the cancel button appears; when it is hidden, the OK button gets margins of its own.
 * Callers then fill in the texts through the setters and attach click listeners.
 */
package com.alvilin.launcher.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvilin.base.R;
import com.alvilin.base.setting.OnlineParamsLoader;

import com.alvilin.base.util.ScaleUtil;

public class UpgradeDialog extends Dialog {
    
    private TextView mTitle;
    private TextView mInfo;
    private Button mOkeyButton;
    private Button mCancelButton;
    
    public UpgradeDialog(Context context) {
        super(context, R.style.UpgradeDialogTheme);
        init();
    }
    
    private void init() {
        // The dimension is read in pixels and truncated to int before scaling. The content width
        // therefore follows the screen scale, while the height wraps the content.
        int width = ScaleUtil.scaleWidth((int) getContext().getResources().getDimension(R.dimen.upgrade_dialog_width));
        setContentView(View.inflate(getContext(), R.layout.upgrade_dialog, null), new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));  
        mTitle = (TextView) findViewById(R.id.title);
        mInfo = (TextView) findViewById(R.id.info);
        mOkeyButton = (Button) findViewById(R.id.ok);
        mCancelButton = (Button) findViewById(R.id.button1);
        // Focus is forced onto OK so that a remote's confirm key acts on it first.
        mOkeyButton.setFocusable(true);
        mOkeyButton.setFocusableInTouchMode(true);
        mOkeyButton.requestFocus();
        // Only the value 1 shows the cancel button; any other value hides it.
        if(OnlineParamsLoader.getInt("upgrad_dialog_cancel_button_config") == 1){
            mCancelButton.setVisibility(View.VISIBLE);
        }else {
            mCancelButton.setVisibility(View.GONE);
            // The cast requires the OK button's params to be LinearLayout params. The three
            // margins are overwritten from dimensions rather than added to, and the params are set
            // again so the layout is redone.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mOkeyButton.getLayoutParams();  
            Resources resources = getContext().getResources();
            lp.leftMargin = (int)resources.getDimension(R.dimen.upgrade_ok_margin_left);
            lp.rightMargin = (int)resources.getDimension(R.dimen.upgrade_ok_margin_right);
            lp.bottomMargin = (int)resources.getDimension(R.dimen.upgrade_ok_margin_bottom);
            mOkeyButton.setLayoutParams(lp);
        }
        
    }
    
    public void setDialogTitle(String title) {
        mTitle.setText(title);
    }
    
    public void setDialogTitle(int resId) {
        mTitle.setText(resId);
    }
    
    public void setInfo(String str) {
        mInfo.setText(str);
    }
    
    public void setInfo(int resId) {
        mInfo.setText(resId);
    }
    
    public void setOkeyButtonTitle(String title) {
        mOkeyButton.setText(title);
    }
    
    public void setOkeyButtonTitle(int resId) {
        mOkeyButton.setText(resId);
    }
    
    public void setCancelButtonTitle(int resId) {
        mCancelButton.setText(resId);
    }
    
    /**
     * A null listener leaves that button's current listener in place, so either listener can be
     * set without touching the other.
     */
    public void setOkeyAndCancelListener(View.OnClickListener okeyListener, View.OnClickListener cancelListener) {
        if (okeyListener != null) {
            mOkeyButton.setOnClickListener(okeyListener);
        }
        if (cancelListener != null) {
            mCancelButton.setOnClickListener(cancelListener);
        }
    }
}
