/*
 * Callback that receives an int position when the episode changes.
 */
package com.alvilin.easyvideo.util;

public interface OnEpisodeChangeListener {
	public void onEpisodeChange(int position);
}
