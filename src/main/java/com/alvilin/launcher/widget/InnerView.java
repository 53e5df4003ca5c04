/*
 * Tile view that shows a background image loaded through ImageLoader, a text label and a flag
 * icon. Loads are gated: ImageLoader must be ready, its getIndex must equal this view's mIndex
 * from setIndex, and the image view must report its recycled state. setBackground stores the URL
 * that refreshBackground later reuses. showLabel changes label visibility by strategy, and notify
 * switches the update flag on and off.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvilin.common.widget.RecycleSafeImageView;
import com.alvilin.base.util.LogUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.common.imageloader.LoadCallback;
import com.alvilin.launcher.R;

import java.util.Map;

public class InnerView extends RelativeLayout implements ContentWidget {

	private static final String TAG = "InnerView";
	private Context mContext;
	private TextView mLabel;
	private ImageView mFlag;
	/**
	 * Starts at -1, so until setIndex runs, loads go ahead only if ImageLoader.getIndex() also
	 * returns -1.
	 */
	private int mIndex = -1;
	RecycleSafeImageView mBgImageView;
	/**
	 * 背景图片地址
	 */
	private String url;
	private boolean mHasNotice;
	/**
	 * Read by showLabel; while false, every strategy is treated as always-show.
	 */
	boolean mImageLoadSuccess;
	/**
	 * Last strategy passed to showLabel, saved before any override.
	 */
	int mLastState;
	private LoadCallback mImageLoadListener;

	public InnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

    /**
     * True only when the image view exists and reports its recycled state.
     */
    private boolean checkDrawableIsRecycled() {
        return mBgImageView != null && mBgImageView.isRecyclerState();
    }
    
    private void displayBackground(String url) {
        displayNormalBackground(url);
    }

    /**
     * Skipped when isNeedLoadImage is false. Otherwise it requests the URL at priority 0, draws
     * into a BackgroundImageTarget and reports to mImageLoadListener.
     */
    private void displayNormalBackground(String url) {
        if (!isNeedLoadImage()) {
            return;
        }
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setUrl(url);
        builder.setCallback(mImageLoadListener);
        builder.setPriority(0);
        ImageLoader.getInstance().load(mContext, new BackgroundImageTarget(InnerView.this), builder.build());
    }

    /**
     * Example: after setIndex(2), this returns true while the loader's index is 2 and false when
     * it is 3.
     */
    final boolean isNeedLoadImage() {
        if (!ImageLoader.getInstance().isReady()) {
            return false;
        }
        return ImageLoader.getInstance().getIndex() == mIndex;
    }
    

    @Override
    public void clearRequest() {
        ImageLoader.getInstance().clear(mContext, mBgImageView, 0);
    }

	public void preload() {
	}

	@Override
	public void destroy() {
		LogUtil.d(TAG, "--------destroy");
		mBgImageView.setImageDrawable(null);
		mFlag.setImageDrawable(null);
	}

	@Override
	public void setBackground(String url, String text, String animateBackground, boolean needLoad, boolean animate, boolean autoPlay) {
            // Stored before any check, so refreshBackground can use the URL later even when no
            // load happens here.
            this.url = url;
            if (!ImageLoader.getInstance().isReady()) {
                return;
            }
            // Loads only when the old drawable was recycled and needLoad is true.
            if (!checkDrawableIsRecycled()) {
                return;
            }
            if (!needLoad) {
                return;
            }
            displayBackground(url);
        }


    /**
     * Refresh background image.
     */
	public void refreshBackground() {
            if (!ImageLoader.getInstance().isReady()) {
               return;
            }

            // skip if there is no background url
            if (TextUtils.isEmpty(url)) {
            return;
            }

            if (!checkDrawableIsRecycled()) {
            return;
            }
            displayNormalBackground(url);
       }

	@Override
    public void refreshBackground(boolean animate, boolean autoPlay) {
	    // The animate and autoPlay flags are ignored.
	    refreshBackground();
	}

	@Override
	public void setLabel(String label) {
		mLabel.setText(label);
	}

	@Override
	public void changeFocus(boolean autoPlay, boolean hasFocus) {

	}

	@Override
	public void focus() {
		// Waits 500 ms before InnerFocusRunnable runs.
		postDelayed(new InnerFocusRunnable(this), 500);
	}

	@Override
	public void notify(int type, Map<String, ?> extras) {
		// Type 1 shows the update flag and sets mHasNotice; type 2 hides it and clears mHasNotice;
		// other types change nothing.
		switch (type) {
		// show update flag
		case 1:
			mFlag.setVisibility(View.VISIBLE);
			mFlag.setImageResource(R.drawable.flag_update);
			mHasNotice = true;
			break;
		// clear flag
		case 2:
			mFlag.setVisibility(View.INVISIBLE);
			mHasNotice = false;
			break;

		default:
			break;
		}
	}

	@Override
	public boolean hasNotice() {
		return mHasNotice;
	}

	@Override
	public void showLabel(int strategy) {
		mLastState = strategy;
		// Example: strategy -1 before any successful image load becomes 1, so the label stays
		// visible. mLastState still holds -1.
		if (!mImageLoadSuccess) {
			strategy = 1;
		}
		// Values other than 0, -1 and 1 leave the label as it was.
		switch (strategy) {
		// show on focus
		case 0:
			mLabel.setVisibility(View.VISIBLE);
			mLabel.setSelected(true);
			break;
		// never show
		case -1:
			mLabel.setSelected(false);
			mLabel.setVisibility(View.INVISIBLE);
			break;
		// always show
		case 1:
			mLabel.setVisibility(View.VISIBLE);
			mLabel.setSelected(false);
			break;
		}
	}

	@Override
	public void showFlag(int resId) {
		mFlag.setVisibility(View.VISIBLE);
		mFlag.setImageResource(resId);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mLabel = (TextView) findViewById(R.id.metro_item_title);
		mBgImageView = (RecycleSafeImageView) findViewById(R.id.metro_item_background_icon);
		mFlag = (ImageView) findViewById(R.id.flag);
		// Created after the child views are bound; displayNormalBackground passes it to every
		// request.
		mImageLoadListener = new ImageLoadCallback(this);
	}

	@Override
	public void setIndex(int index) {
		mIndex = index;
	}

	@Override
	public Object inquiry() {
		return null;
	}

	@Override
	public void recycleBitmap() {
		// Clears only an image view that is not already in its recycled state.
		if (mBgImageView != null && !mBgImageView.isRecyclerState()) {
			mBgImageView.setImageDrawable(null);
		}
	}
}
