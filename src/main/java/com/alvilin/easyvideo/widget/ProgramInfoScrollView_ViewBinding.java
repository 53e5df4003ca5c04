/*
 * Binds ProgramInfoScrollView's five child views by id in its constructor and clears them on
 * unbind. Each lookup goes through the required-view helpers, which throw if an id is missing or,
 * for typed fields, the view has the wrong class.
 */
package com.alvilin.easyvideo.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvilin.base.R;

public class ProgramInfoScrollView_ViewBinding implements Unbinder {
  @UiThread
  public ProgramInfoScrollView_ViewBinding(ProgramInfoScrollView target, View source) {
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'mContainer'", LinearLayout.class);
    target.mEpisodeSelector = Utils.findRequiredViewAsType(source, R.id.episode_selector, "field 'mEpisodeSelector'", EpisodeSelectorView.class);
    target.mRecommendContainer = Utils.findRequiredViewAsType(source, R.id.detail_recommend, "field 'mRecommendContainer'", FrameLayout.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.detail_info, "field 'mInfoContainer'", RecordFocusRelativeLayout.class);
    target.mStateView = Utils.findRequiredView(source, R.id.detail_state_view, "field 'mStateView'");
    // target is stored last, so a failed lookup leaves nothing for unbind to clear.
    this.target = target;
  }

  private ProgramInfoScrollView target;

  @Override
  public void unbind() {
    ProgramInfoScrollView target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mContainer = null;
    target.mEpisodeSelector = null;
    target.mRecommendContainer = null;
    target.mInfoContainer = null;
    target.mStateView = null;
  }

}
