/*
 * Click handler that unbinds the app and then dismisses the unbind dialog.
 */
package com.alvilin.launcher.widget;

import android.view.View;

class UnbindClickListener implements View.OnClickListener {
    final ItemView itemView;
    UnbindClickListener(ItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View v) {
        try {
            // If unbinding throws, the exception is printed and the dialog stays open, because
            // dismiss comes after unbind in the same try block.
            this.itemView.unbindApp();
            this.itemView.mUnbindDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
