/*
 * An upgrade prompt whose views are found in the constructor and filled by setUpgradeInfo before
 * it is shown. Either button dismisses it; the start button first calls onStartUpgrade, but only
 * when a listener is set. release() drops the listener and closes the dialog if it is open, for
 * when its owner goes away.
 */
package com.alvilin.upgrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvilin.easyvideo.R;

/**
 * Full-screen upgrade prompt: the new version, its release notes, "upgrade now" (tells the
 * listener, then closes) and "later" (closes; not offered when the upgrade is forced).
 */
public class FullScreenUpgradeDialog extends Dialog implements View.OnClickListener {

    public interface OnStartUpgradeListener {
        void onStartUpgrade();
    }

    private OnStartUpgradeListener mListener;
    private final TextView mVersionView;
    private final TextView mChangelogView;
    private final Button mStartButton;
    private final Button mLaterButton;

    public FullScreenUpgradeDialog(Context context) {
        // A full-screen theme with no title bar, so the prompt covers the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setContentView(R.layout.dialog_full_screen_upgrade);
        mVersionView = (TextView) findViewById(R.id.upgrade_version);
        mChangelogView = (TextView) findViewById(R.id.upgrade_changelog);
        mStartButton = (Button) findViewById(R.id.upgrade_start);
        mLaterButton = (Button) findViewById(R.id.upgrade_later);
        mStartButton.setOnClickListener(this);
        mLaterButton.setOnClickListener(this);
    }

    public void setOnStartUpgradeListener(OnStartUpgradeListener listener) {
        mListener = listener;
    }

    public void setUpgradeInfo(boolean force, String version, String changelog, String url) {
        mVersionView.setText(getContext().getString(R.string.upgrade_new_version, version));
        mChangelogView.setText(changelog);
        // A forced upgrade hides "later" and also blocks back-key cancelling, so the dialog can
        // only be closed by "upgrade now".
        mLaterButton.setVisibility(force ? View.GONE : View.VISIBLE);
        setCancelable(!force);
        // Focus starts on "upgrade now", so the confirm key starts the upgrade.
        mStartButton.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, while the dialog is still showing.
        if (v == mStartButton && mListener != null) {
            mListener.onStartUpgrade();
        }
        dismiss();
    }

    public void release() {
        // Once the listener is dropped, any later click only dismisses the dialog.
        mListener = null;
        if (isShowing()) {
            dismiss();
        }
    }
}
