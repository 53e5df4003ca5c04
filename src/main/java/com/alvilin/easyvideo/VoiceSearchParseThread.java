/*
 * Background thread that parses the activity's stored voice search string, reaching the activity
 * through the handler that started it.
 */
package com.alvilin.easyvideo;

class VoiceSearchParseThread
  extends Thread
{
  final VoiceSearchHandler handler;

  VoiceSearchParseThread(VoiceSearchHandler handler)
  {
    super();
    this.handler = handler;
  }
  
  @Override
  public void run()
  {
    VoiceSearchResultActivity activity = this.handler.activity;
    activity.parseDataString(activity.mDataStr);
  }
}
