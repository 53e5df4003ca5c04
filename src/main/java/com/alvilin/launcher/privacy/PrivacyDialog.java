package com.alvilin.launcher.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Consent dialog with confirm, cancel and detail buttons. Every choice is reported through
 * DialogListener.
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener{
	private Button mOkeyButton;
	private Button mCancelButton;
	private Button mDetailButton;
	private DialogListener listener;


	public PrivacyDialog(Context context, DialogListener listener) {
		super(context, 2131689766);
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
		View dialogView = View.inflate(getContext(), 2131492976, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(dialogView, params);

		mOkeyButton = (Button) findViewById(2131362332);
		mCancelButton = (Button) findViewById(2131361931);
		mDetailButton = (Button) findViewById(2131362367);

		//默认焦点在确定按钮上
		mOkeyButton.setFocusable(true);
		mOkeyButton.requestFocus();

		mOkeyButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		mDetailButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener, clicks do nothing, not even dismiss.
		if (listener == null){
			return;
		}
		switch (v.getId()) {
			case 2131362332:
				// Confirm and cancel dismiss before notifying. Detail leaves the dialog open.
				dismiss();
				listener.onConfirm();
				break;
			case 2131361931:
				dismiss();
				listener.onCancel();
				break;
			case 2131362367:
				listener.onDetail();
				break;
		}

	}

	public interface DialogListener {
		public void onDetail();
		public void onConfirm();
		public void onCancel();
	}
}
