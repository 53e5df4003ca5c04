/*
 * Glide target that loads the image at its original size (Integer.MIN_VALUE) and puts the
 * resulting drawable into the recommend view's background image.
 */
package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

class RecommendBgTarget extends
	com.bumptech.glide.request.target.SimpleTarget {

	final RecommendView recommendView;

	RecommendBgTarget(RecommendView view) {
		super(Integer.MIN_VALUE, Integer.MIN_VALUE);
		this.recommendView = view;
	}

	@Override
	public void onResourceReady(Object resource,
			com.bumptech.glide.request.transition.Transition animation) {
		Drawable drawable = (Drawable) resource;
		recommendView.mBgImageView.setImageDrawable(drawable);
	}
}
