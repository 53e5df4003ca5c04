/*
 * Closes the ItemView's unbind dialog on click, printing any error from dismiss instead of
 * throwing it.
 */
package com.alvilin.launcher.widget;

import android.view.View;

class UnbindDialogClickListener implements View.OnClickListener {

	final ItemView itemView;

	UnbindDialogClickListener(ItemView itemView) {
		this.itemView = itemView;
	}

	@Override
	public void onClick(View view) {
		try {
			itemView.mUnbindDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
