/*
 * Launcher tile that shows a background image, a label, an icon, a shadow and a corner flag.
 * setBackground stores the URL and, when asked, loads it through a shared request builder whose
 * listener feeds the load result back into showLabel. showLabel remembers the requested state but
 * forces the plain label layout until an image load has succeeded. notify toggles the notice flag
 * and loads the zone icon.
 */
package com.alvilin.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvilin.base.R;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.base.util.LogUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.common.imageloader.LoadCallback;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

import java.util.Map;

public class ZoneView extends ScaleLayoutParamsRelativeLayout implements ContentWidget {

    private static final String TAG = "ZoneView";

    // 栏目名称
    private TextView mLabel;
    // 背景
    ImageView mBgImageView;
    // 角标
    private ImageView mFlag;
    // 栏目logo
    private ImageView mIcon;
    // 阴影图
    private ImageView mShadow;
    // 背景图url
    private String mBgUrl;
    // 是否有通知
    private boolean mHasNotice;

    /**
     * The last type passed to showLabel; ZoneImageListener replays it when a load finishes.
     */
    int mLastState;
    // 图片加载是否成功
    boolean mImageLoadSuccess;

    private LoadCallback mImageLoadListener;

    private ImageRequest.Builder paramsBuilder;

    public ZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabel = (TextView) findViewById(R.id.name);
        mBgImageView = (ImageView) findViewById(R.id.img);
        mFlag = (ImageView) findViewById(R.id.flag);
        mIcon = (ImageView) findViewById(R.id.icon);
        mShadow = (ImageView) findViewById(R.id.shadow);

        // The listener is set once on the builder, which every later setBackground call reuses.
        mImageLoadListener = new ZoneImageListener(this);
        ImageRequest.Builder builder = new ImageRequest.Builder();
        builder.setListener(mImageLoadListener);
        paramsBuilder = builder;
    }

    @Override
    public void notify(int what, Map<String, ?> map) {
        switch (what) {
            // Code 1 shows the notice flag and code 2 hides it; hasNotice reports which of the two
            // ran last.
            case 1:
                mFlag.setVisibility(VISIBLE);
                mFlag.setImageResource(R.drawable.ic_notice_flag);
                mHasNotice = true;
                break;
            case 2:
                mFlag.setVisibility(INVISIBLE);
                mHasNotice = false;
                break;
            case 10:
                // An absent or empty map leaves iconUrl as a String, so displayImage is still called.
                // Only a non-String entry, including a missing key in a non-empty map, hides the
                // icon.
                Object iconUrl = "";
                if (CollectionUtil.isNotEmpty(map)) {
                    iconUrl = map.get("icon");
                }

                LogUtil.d(TAG, "MSG_LOAD_ZONE_ICON, url = " + iconUrl);
                if (iconUrl instanceof String) {
                    ImageLoader.getInstance().displayImage(getContext(), mIcon, (String) iconUrl);
                } else {
                    // Only showLabel, in states 1 and 0, makes the icon visible again after this.
                    mIcon.setVisibility(GONE);
                }
                break;
        }
    }

    @Override
    public boolean hasNotice() {
        return mHasNotice;
    }


    @Override
    public void clearRequest() {
        ImageLoader.getInstance().clearImage(getContext(), mBgImageView, 0);
    }

    @Override
    public void recycleBitmap() {
        mBgImageView.setImageDrawable(null);
    }

    @Override
    public void setLabel(String label) {
        mLabel.setText(label);
    }

    @Override
    public void showFlag(int resId) {
        // Unlike notify code 1, this does not set mHasNotice.
        mFlag.setVisibility(VISIBLE);
        mFlag.setImageResource(resId);
    }

    @Override
    public void showLabel(int type) {
        // The requested type is saved before the fallback so it can be applied once an image
        // loads. Example: showLabel(-1) before a successful load stores -1 but shows state 1.
        // ZoneImageListener.onSuccess then replays -1, which hides the label, icon and shadow.
        mLastState = type;
        final boolean shouldShow = mImageLoadSuccess;
        if (!shouldShow) {
            //如果图片加载失败，则默认显示标签
            type = 1;
        }

        // States 1 and 0 differ only in the label's selected flag. -1 hides the views but keeps
        // their layout space, and any other value changes nothing.
        switch (type) {
            case 1:
                mLabel.setVisibility(VISIBLE);
                mLabel.setSelected(false);
                mIcon.setVisibility(VISIBLE);
                mShadow.setVisibility(VISIBLE);
                break;
            case 0:
                mLabel.setVisibility(VISIBLE);
                mLabel.setSelected(true);
                mIcon.setVisibility(VISIBLE);
                mShadow.setVisibility(VISIBLE);
                break;
            case -1:
                mLabel.setSelected(false);
                mLabel.setVisibility(INVISIBLE);
                mIcon.setVisibility(INVISIBLE);
                mShadow.setVisibility(INVISIBLE);
                break;
        }
    }


    @Override
    public void focus() {
        postDelayed(new ZoneFocusTask(this), 500);
    }

    @Override
    public void changeFocus(boolean autoPlay, boolean hasFocus) {

    }

    public void preload() {

    }

    @Override
    public void refreshBackground(boolean animate, boolean autoPlay) {
        // Reloading is skipped while the image holds a live bitmap. Any other drawable, a null one
        // or a recycled bitmap triggers a reload of the stored URL.
        Drawable drawable = mBgImageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return;
            }
        }
        setBackground(mBgUrl, null, null, true, false, false);
    }

    @Override
    public void setIndex(int i) {

    }

    @Override
    public Object inquiry() {
        return null;
    }

    @Override
    public void destroy() {
        // do nothing here
    }

    @Override
    public void setBackground(String url, String text, String animateBackground, boolean needLoad,
                              boolean animate, boolean autoPlay) {
        mBgUrl = url;

        // With needLoad false only the URL is stored, so a later refreshBackground can load it.
        if (!needLoad) {
            return;
        }

        // The shared builder is modified rather than copied, so its listener stays attached to
        // every request.
        ImageRequest.Builder imageBuilder = paramsBuilder;
        imageBuilder.setUrl(url);
        imageBuilder.setPlaceholder(0);
        ImageLoader.getInstance().loadImage(getContext(), new ZoneGlideTarget(this), imageBuilder.build());
    }
}
