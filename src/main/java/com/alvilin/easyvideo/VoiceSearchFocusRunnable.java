/*
 * Runnable that moves focus to the voice search activity's recommendation list; setRecommendData
 * queues it after that list is shown.
 */
package com.alvilin.easyvideo;

class VoiceSearchFocusRunnable
  implements Runnable
{
  final VoiceSearchResultActivity activity;

  VoiceSearchFocusRunnable(VoiceSearchResultActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.mRecommendListView.requestFocus();
  }
}
