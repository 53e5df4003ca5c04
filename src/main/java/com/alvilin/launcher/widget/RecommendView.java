/*
 * Shows one recommendation tile: a background image loaded from a URL, a label, an optional flag
 * text and a download progress bar. setBackground stores the URL and loads it through ImageLoader
 * into a RecommendBgTarget, using one reused builder that carries a BackgroundImageListener.
 * refreshBackground reloads from the stored URL once the bitmap is gone. Several ContentWidget
 * methods are left empty here.
 */
package com.alvilin.launcher.widget;

import com.alvilin.launcher.R;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvilin.common.imageloader.LoadCallback;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

import java.util.Map;

public class RecommendView extends ScaleLayoutParamsRelativeLayout implements ContentWidget {
    private static final String TAG = "RecommendView";
    ImageView mBgImageView;
    private TextView mLabel;
    private TextView mFlag;
    private String mBgUrl;
    /**
     * showLabel reads this flag. While it is false, any requested label state is shown as the
     * overlay style.
     */
    boolean mImageLoadSuccess;
    private ProgressBar mProgress;
    private LoadCallback mImageLoadListener;
    private ImageRequest.Builder paramsBuilder;

    /**
     * Holds the state exactly as requested, before showLabel's fallback to 1.
     */
    int mLastState;

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabel = (TextView) findViewById(R.id.recd_text);
        mBgImageView = (ImageView) findViewById(R.id.bg);
        mFlag = (TextView) findViewById(R.id.flag);
        mProgress = (ProgressBar) findViewById(R.id.load_progress);
        mImageLoadListener = new BackgroundImageListener(this);
        // A single builder serves every load. The listener is attached once here, and the URL is
        // overwritten on each request.
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setListener(mImageLoadListener);
        paramsBuilder = builder;
    }

    @Override
    public void notify(int what, Map<String, ?> map) {
        // Code 6 hides the progress bar. Code 5 reads an Integer under "progress" and shows it
        // only when it is 1 to 100, so 0 or 150 leaves the bar as it was. Other codes are ignored.
        switch (what) {
            // 下载结束
            case 6:
                mProgress.setVisibility(GONE);
                break;
            // 下载进度更新
            case 5:
                if (map == null) {
                    return;
                }
                int progress = (Integer) map.get("progress");
                if (progress > 0 && progress <= 100) {
                    mProgress.setVisibility(VISIBLE);
                    mProgress.setProgress(progress);
                }
                break;
        }
    }

    @Override
    public void focus() {
        // Runs FocusRefreshRunnable 500 ms after focus arrives rather than at once.
        postDelayed(new FocusRefreshRunnable(this), 500);
    }

    public void preload() {
    }

    @Override
    public void refreshBackground(boolean animate, boolean autoPlay) {
        // A live bitmap means nothing to do. A missing, non-bitmap or recycled image triggers a
        // reload from the last URL. animate and autoPlay are not used.
        Drawable drawable = mBgImageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            if (bm != null && !bm.isRecycled()) {
                return;
            }
        }
        // Reloads the stored URL with needLoad true. This happens after recycleBitmap clears the
        // drawable, or when the bitmap was recycled.
        setBackground(mBgUrl, null, null, true, false, false);
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public void changeFocus(boolean autoPlay, boolean hasFocus) {
    }

    @Override
    public void showFlag(int resId) {
        // Zero or negative hides the flag. A lookup failure also hides it. Empty text returns and
        // leaves the flag's previous text and visibility unchanged.
        if (resId <= 0) {
            mFlag.setVisibility(INVISIBLE);
            return;
        }
        CharSequence txt = null;
        try {
            txt = getContext().getResources().getText(resId);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Text not found.");
            mFlag.setVisibility(INVISIBLE);
        }
        if (txt == null || txt.length() <= 0) {
            return;
        }
        mFlag.setText(txt);
        mFlag.setVisibility(VISIBLE);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void setLabel(String text) {
        mLabel.setText(text);
    }

    @Override
    public void recycleBitmap() {
        // Drops only the drawable, so a later refreshBackground sees no bitmap and loads the URL
        // again.
        mBgImageView.setImageDrawable(null);
    }

    @Override
    public void clearRequest() {
        // Asks the shared loader to clear the request tied to the background view.
        ImageLoader.getInstance().clear(getContext(), mBgImageView, 0);
    }

    @Override
    public boolean hasNotice() {
        return false;
    }

    @Override
    public void setBackground(String url, String text, String animateBackground, boolean needLoad, boolean animate,
                              boolean autoPlay) {
        // The URL is stored even when needLoad is false, so refreshBackground can load it later.
        // text, animateBackground, animate and autoPlay are not used.
        mBgUrl = url;
        if (!needLoad) {
            return;
        }
        ImageRequest.Builder builder = paramsBuilder;
        builder.setUrl(url);
        builder.setLoadingImage(0);
        ImageLoader.getInstance().load(getContext(), new RecommendBgTarget(this), builder.build());
    }

    @Override
    public void showLabel(int state) {
        // State 0 shows a selected label on the light tag, 1 shows an unselected label on the
        // overlay tag, and -1 hides it. Other values change nothing. For example, showLabel(0)
        // before the image loads records 0 but displays state 1.
        mLastState = state;
        if (!mImageLoadSuccess) {
            state = 1;
        }
        switch (state) {
            case 0:
                mLabel.setVisibility(VISIBLE);
                mLabel.setSelected(true);
                mLabel.setBackgroundResource(R.drawable.tag_background_light);
                break;
            case 1:
                mLabel.setVisibility(VISIBLE);
                mLabel.setSelected(false);
                mLabel.setBackgroundResource(R.drawable.tag_background_overlay);
                break;
            case -1:
                mLabel.setSelected(false);
                mLabel.setVisibility(INVISIBLE);
                break;
        }
    }

    @Override
    public Object inquiry() {
        return null;
    }
}
