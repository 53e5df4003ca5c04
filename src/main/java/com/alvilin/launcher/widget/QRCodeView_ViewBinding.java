/*
 * Binds QRCodeView's code image, scan-state text and loading image from source by id. A missing
 * view or a view of the wrong type raises an exception naming the field. unbind is empty, so the
 * references stay in place.
 */
package com.alvilin.launcher.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.launcher.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QRCodeView_ViewBinding implements Unbinder {
  @UiThread
  public QRCodeView_ViewBinding(QRCodeView target, View source) {
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.code_img, "field 'mQRCodeView'", ImageView.class);
    target.mScanStateView = Utils.findRequiredViewAsType(source, R.id.switch_text, "field 'mScanStateView'", TextView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view_img, "field 'mLoadingView'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
