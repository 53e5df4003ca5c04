/*
 * Binds QRCodeViewLogin's title, error text, background image and QR code view from source by id.
 * Each lookup fails with an exception naming the field if the view is missing or has the wrong
 * type. unbind is empty, so the fields keep their references.
 */
package com.alvilin.launcher.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.launcher.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class QRCodeViewLogin_ViewBinding implements Unbinder {
  @UiThread
  public QRCodeViewLogin_ViewBinding(QRCodeViewLogin target, View source) {
    target.mScanTitleView = Utils.findRequiredViewAsType(source, R.id.scan_title, "field 'mScanTitleView'", TextView.class);
    target.mErrorTextView = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorTextView'", TextView.class);
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.statusview_bkg, "field 'mBackgroundView'", ImageView.class);
    target.mQRCodeView = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'mQRCodeView'", QRCodeView.class);
  }

  @Override
  public void unbind() {
  }
}
