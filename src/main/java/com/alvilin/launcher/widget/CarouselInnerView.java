/*
 * Shows one carousel tile from an AppItem: a background image that ImageLoader fetches into a
 * CarouselImageTarget, an optional flag icon and an optional text label. onFinishInflate creates
 * the child views and the request builder, so init works only on an inflated instance.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.base.util.StringUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.launcher.R;
import com.alvilin.launcher.config.AppItem;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

public class CarouselInnerView extends ScaleLayoutParamsRelativeLayout {
	ImageView mBgView;
	private ImageView mFlagView;
	private TextView mLabelView;
	
	private ImageRequest.Builder paramsBuilder;
	
    public CarouselInnerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CarouselInnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CarouselInnerView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mBgView = (ImageView) findViewById(R.id.iv_bg);
		mFlagView = (ImageView) findViewById(R.id.iv_flag);
		mLabelView = (TextView) findViewById(R.id.tv_label);

        // The builder is kept and reused, so each init call overwrites the URL and placeholder
        // left by the last one.
        paramsBuilder = new ImageRequest.Builder();
	}

	public void init(AppItem item){
		if (item == null) {
            return;
        }
		paramsBuilder.setUrl(item.getImageUrl());
		paramsBuilder.setPlaceholder(0);
		ImageLoader.getInstance().load(getContext(), new CarouselImageTarget(this), paramsBuilder.build());
		setFlag(item.getFlag());
		setLabel(item.getLabelType(), item.getLabel());
	}

	private void setFlag(String flag){
		if("qeyy".equals(flag)){
			mFlagView.setVisibility(View.VISIBLE);
			mFlagView.setImageResource(R.drawable.ic_qeyy);
		}else if("djjc".equals(flag)) {
			mFlagView.setVisibility(View.VISIBLE);
			mFlagView.setImageResource(R.drawable.ic_djjc);
		}else{
			// INVISIBLE rather than GONE keeps the flag's space in the layout, so the tile does
			// not shift when it has no flag.
			mFlagView.setVisibility(View.INVISIBLE);
		}
	}

	private void setLabel(int labelType, String label) {
		// Label types other than 1, 0 and -1 leave the label visibility as an earlier init set it.
		switch (labelType) {
		case 1:
            if (StringUtil.isNotEmpty(label)) {
				mLabelView.setVisibility(VISIBLE);
				mLabelView.setText(label);
			} else {
				mLabelView.setVisibility(INVISIBLE);
			}
			break;
		case -1:
		case 0:
			mLabelView.setVisibility(INVISIBLE);
			break;
		}
	}

	public ImageView getBgView() {
		return mBgView;
	}
}
