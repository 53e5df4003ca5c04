/*
 * Shows a modal privacy prompt with OK, cancel and detail buttons and reports the choice to a
 * DialogListener. OK and cancel dismiss the dialog and then notify the listener, while detail
 * notifies it and leaves the dialog open. The Back key cancels the dialog, which the cancel
 * listener also reports as onCancel.
 */
package com.alvilin.launcher.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alvilin.launcher.R;

public class PrivacyDialog extends Dialog implements View.OnClickListener{
	private Button mOkeyButton;
	private Button mCancelButton;
	private Button mDetailButton;
	private DialogListener listener;


	public PrivacyDialog(Context context, DialogListener listener) {
		super(context, R.style.PrivacyDialog);
		this.listener = listener;
		init();
		//提示框以外的地方不可以被取消掉
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning false keeps default key handling: Back cancels the dialog, which the
				// cancel listener below reports as the cancel button does.
				return false;
			}
		});
		// dismiss() does not fire this cancel listener, so the cancel button reports onCancel only
		// once.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	private void init() {
		View dialogView = View.inflate(getContext(), R.layout.dialog_privacy, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(dialogView, params);

		mOkeyButton = (Button) findViewById(R.id.ok);
		mCancelButton = (Button) findViewById(R.id.cancel);
		mDetailButton = (Button) findViewById(R.id.detail);

		//默认焦点在确定按钮上
		mOkeyButton.setFocusable(true);
		// Key navigation starts on OK.
		mOkeyButton.requestFocus();

		mOkeyButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mDetailButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With no listener set, no button does anything, not even dismiss the dialog.
		if (listener == null){
			return;
		}
		switch (v.getId()) {
			case R.id.ok:
				dismiss();
				listener.onConfirm();
				break;
			case R.id.cancel:
				dismiss();
				listener.onCancel();
				break;
			case R.id.detail:
				listener.onDetail();
				break;
		}

	}

	/**
	 * onConfirm and onCancel arrive after the dialog is dismissed; onDetail arrives while it is
	 * still showing.
	 */
	public interface DialogListener {
		public void onDetail();
		public void onConfirm();
		public void onCancel();
	}
}
