/*
 * Fills the activity's web view, loading view and error text fields by looking up each id in the
 * given root view. ButterKnife's required-view lookup throws if an id is missing or has the wrong
 * type.
 */
package com.alvilin.launcher.webview;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvilin.common.widget.LoadingView;
import com.alvilin.launcher.R;
import com.alvilin.ui.widget.ScaleTextView;

public class CommonWebViewActivity_ViewBinding implements Unbinder {
  @UiThread
  public CommonWebViewActivity_ViewBinding(CommonWebViewActivity target, View source) {
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoading'", LoadingView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.error_text, "field 'mErrorText'", ScaleTextView.class);
  }

  /**
   * Holds no references of its own, so there is nothing to release here.
   */
  @Override
  public void unbind() {
  }
}
