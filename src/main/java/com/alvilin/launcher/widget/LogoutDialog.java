/*
 * Builds a two-button logout confirmation dialog in the PrivacyDialog style. Callers can change
 * its title, background color, button labels and the click handlers of its OK and cancel buttons.
 */
package com.alvilin.launcher.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvilin.base.R;

/**
 * 退出dialog。
 */

public class LogoutDialog extends Dialog {
    private Button mOkeyButton;
    private Button mCancelButton;
    private View mContentView;
    private TextView mTitleView;

    public LogoutDialog(Context context) {
        super(context, R.style.PrivacyDialog);
        init();
    }

    private void init(){
        // The content wraps to its own size; the view lookups below depend on this layout having
        // been set first.
        setContentView(View.inflate(getContext(), R.layout.logout_dialog, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mOkeyButton = (Button) findViewById(R.id.ok);
        mCancelButton = (Button) findViewById(R.id.cancel);
        mContentView = findViewById(R.id.dialog_content);
        mTitleView = (TextView) findViewById(R.id.title);

        mOkeyButton.setFocusable(true);
        // OK takes focus when the dialog opens, so key navigation starts there.
        mOkeyButton.requestFocus();
    }

    public void setBackgroundColor(int color){
        mContentView.setBackgroundColor(color);
    }

    public void setOkeyAndCancelButtonTitle(String okeyTitle, String cancelTitle){
        mOkeyButton.setText(okeyTitle);
        mCancelButton.setText(cancelTitle);
    }

    public void setOkeyAndCancelListener(View.OnClickListener okeyListener, View.OnClickListener cancelListener){
        // A null listener leaves that button's current listener in place rather than clearing it.
        if (okeyListener != null) {
            mOkeyButton.setOnClickListener(okeyListener);
        }
        if (cancelListener != null) {
            mCancelButton.setOnClickListener(cancelListener);
        }
    }

    public void setTitle(String title){
        mTitleView.setText(title);
    }
}
