/*
 * Layout that shows the current app version or, once setUpgradeInfo is called, an upgrade title
 * and release notes. Its button starts the upgrade through the UpgradeManager singleton.
 * onFinishInflate binds every child view and fetches the manager, so the setters only work after
 * inflation has finished. Confirm keys pressed while the scroll view has focus are forwarded to
 * the button, so a remote can trigger it without moving focus.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvilin.base.R;
import com.alvilin.base.setting.ApplicationInfo;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

import app.module.upgrade.UpgradeManager;

public class UpgradeCheckView extends ScaleLayoutParamsRelativeLayout 
implements View.OnKeyListener,View.OnClickListener{

    private Button mOkButton;
    private UpgradeManager mManager;
    
    private TextView mTitleView;
    private TextView mReadmeView;
    private View mUpgradeLayout;
    private TextView mNoUpgradeTextView;
    private TextView mVersionTextView;
    
    public UpgradeCheckView(Context context) {
        super(context);
    }

    public UpgradeCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpgradeCheckView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Any exception from startUpgrade is printed and swallowed, so a failed start leaves the
        // view as it was.
        try {
            if (mManager != null) {
                mManager.startUpgrade();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNoUpgradeTextView = (TextView) findViewById(R.id.no_upgrade_version);
        mVersionTextView = (TextView) findViewById(R.id.version_num);
        // The version line fills the current_version format string with the application's version
        // name.
        mVersionTextView.setText(getResources().getString(com.alvilin.launcher.R.string.current_version, ApplicationInfo.getVersionName()));
        mUpgradeLayout = findViewById(R.id.upgrade_layout);
        mTitleView = (TextView) findViewById(R.id.title);
        ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // Key events reaching the scroll view are routed to onKey below before the scroll view's
        // own handling.
        scrollView.setOnKeyListener(this);
        mReadmeView = (TextView) findViewById(R.id.info);
        mOkButton = (Button) findViewById(R.id.ok);
        mOkButton.setOnClickListener(this);
        mManager = UpgradeManager.getInstance(getContext());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
        // Only center and enter are forwarded. Down and up are relayed separately so the button
        // goes through its normal press-and-release cycle. Other keys and actions return false and
        // keep their default handling, such as scrolling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_ENTER) {
            int action = keyEvent.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                return mOkButton.onKeyDown(keyCode, keyEvent);
            } else if (action == KeyEvent.ACTION_UP) {
                return mOkButton.onKeyUp(keyCode, keyEvent);
            }
        }
        return false;
    }
    
    /**
     * With clickability off, the button ignores clicks, so onClick and startUpgrade are not
     * reached.
     */
    public void setButtonClickable(boolean clickable) {
        mOkButton.setClickable(clickable);
    }
    
    public void setButtonTitle(String title) {
        mOkButton.setText(title);
    }
    
    /**
     * The listener is passed on only when the manager is non-null; otherwise the call is dropped.
     */
    public void setDownloadTimeoutListener(UpgradeManager.DownloadTimeoutListener l) {
        if (mManager != null) {
            mManager.setDownloadTimeoutListener(l);
        }
    }
    
    /**
     * Switches to the upgrade state by showing the upgrade block and hiding both the no-upgrade
     * text and the version line. Nothing in this class switches back.
     */
    public void setUpgradeInfo(String title, String info) {
        mUpgradeLayout.setVisibility(View.VISIBLE);
        mTitleView.setText(title);
        mReadmeView.setText(info);
        mNoUpgradeTextView.setVisibility(View.GONE);
        mVersionTextView.setVisibility(View.GONE);
    }
}
