package com.alvilin.launcher.widget;

import android.graphics.drawable.Drawable;

class RecommendBgTarget extends
	com.bumptech.glide.g.a.g {

	final RecommendView recommendView;

	RecommendBgTarget(RecommendView view) {
		super(Integer.MIN_VALUE, Integer.MIN_VALUE);
		this.recommendView = view;
	}

	@Override
	public void a(Object resource,
			com.bumptech.glide.g.b.d_2 animation) {
		// Any resource that is not a Drawable fails here with ClassCastException.
		Drawable drawable = (Drawable) resource;
		recommendView.mBgImageView.setImageDrawable(drawable);
	}
}
