/*
 * Binds the three views ShoppingActivity uses by id, assigning them straight into its
 * package-visible fields.
 */
package com.alvilin.launcher;

import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvilin.common.widget.LoadingView;

public class ShoppingActivity_ViewBinding implements Unbinder {
  @UiThread
  public ShoppingActivity_ViewBinding(ShoppingActivity target, View source) {
    // findRequiredViewAsType throws if a view is missing or has another type, so the layout must
    // contain all three ids.
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.web_loadingview, "field 'mLoadingView'", LoadingView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.tv_shopping, "field 'mWebView'", WebView.class);
    target.mWebContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'mWebContainer'", RelativeLayout.class);
  }

  /**
   * Nothing is cleared, so the fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
