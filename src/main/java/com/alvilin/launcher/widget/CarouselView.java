/*
 * Cycles a list of AppItem entries through two stacked CarouselInnerView layers, cross-fading the
 * top layer out and the bottom layer in every CAROUSEL_IMAGE_SWITCH_DURATION milliseconds. Items
 * arrive through notify type 7 as a JSON array, which Gson parses; they are appended to the list,
 * the first is shown on the top layer, and all are prefetched through ImageLoader. switchImage
 * runs on MSG_SWITCH_IMAGE messages from a CarouselSwitchHandler and reschedules itself while
 * mStopped is false; notify 8 and 9, destroy, recycleBitmap and refreshBackground flip mStopped
 * and the pending message. onFinishInflate must run before the other methods, since it binds both
 * layers and the request builder.
 */
package com.alvilin.launcher.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.alvilin.base.setting.OnlineParamsLoader;
import com.alvilin.base.util.CollectionUtil;
import com.alvilin.common.imageloader.ImageLoader;
import com.alvilin.common.imageloader.ImageRequest;
import com.alvilin.launcher.R;
import com.alvilin.launcher.config.AppItem;
import com.alvilin.ui.widget.ScaleLayoutParamsRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 轮播区域
 * </p>
 */
public class CarouselView extends ScaleLayoutParamsRelativeLayout implements
        ContentWidget {
    /**
     * Key read through OnlineParamsLoader by ImageSwitchDurationParser when the class loads.
     */
    private static final String META_IMAGE_SWITCH_INTERVAL = "metro_carousel_switch_interval";
    /**
     * Delay in milliseconds between switches (7000 is 7 s). It is not final, so other code in the
     * package may replace it, and each reschedule reads the current value.
     */
    static int CAROUSEL_IMAGE_SWITCH_DURATION = 7000;
    static final int MSG_SWITCH_IMAGE = 0;

    /**
     * Synchronized because the unsynchronized notify appends while the synchronized switchImage
     * reads. Items are only ever appended, never removed, so repeated type-7 notifications make
     * the list longer.
     */
    private final List<AppItem> carousels = Collections
            .synchronizedList(new ArrayList<AppItem>());

    CarouselInnerView mTopLayout;
    CarouselInnerView mBottomLayout;
    private final Handler mHandler = new CarouselSwitchHandler(this);
    /**
     * Volatile because it is written outside the lock (notify, destroy, recycleBitmap) and read
     * inside the synchronized switchImage.
     */
    private volatile boolean mStopped;
    /**
     * Position of the next item to show. After type 7 with three items it is 1, so later switches
     * show items 1 and 2, then wrap to 0.
     */
    private int mIndex;
    private ImageRequest.Builder paramsBuilder;

    static {
        // Runs once, when the class is first loaded, not once per view.
        readOnlineParams();
    }

    private static void readOnlineParams() {
        OnlineParamsLoader.readParamConfig(new ImageSwitchDurationParser(META_IMAGE_SWITCH_INTERVAL, true));
    }

	public CarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shows carousels[mIndex], advances mIndex, then queues the next call. When mStopped is set,
	 * it returns without rescheduling, so a pending message left over after a stop ends the loop.
	 */
	final synchronized void switchImage() {
		if (mStopped) {
			return;
		}

		if (!carousels.isEmpty() && carousels.size() > 0) {
			// Wraps around. With 3 items and mIndex 3, it resets to 0, shows item 0 and leaves
			// mIndex at 1.
			if (mIndex >= carousels.size()) {
				mIndex = 0;
			}
			AppItem next = carousels.get(mIndex);
			mIndex = mIndex + 1;
			switchImageWithAnim(next);
		}

		if (!mStopped) {
			// Removing first keeps at most one switch message queued, even when notify 8 has also
			// scheduled one.
			mHandler.removeMessages(MSG_SWITCH_IMAGE);
			mHandler.sendEmptyMessageDelayed(MSG_SWITCH_IMAGE,
					CAROUSEL_IMAGE_SWITCH_DURATION);
		}
	}

    /**
     * Prepares the bottom layer with the new item, then fades it from 0 to 1 while the top fades
     * from 1 to 0, both over 1000 ms. CarouselAnimatorListener receives the item along with the
     * animation events.
     */
    private void switchImageWithAnim(AppItem item) {

        mBottomLayout.init(item);
        ObjectAnimator bottom = ObjectAnimator.ofFloat(mBottomLayout, "alpha", 0f, 1f);

        ObjectAnimator top = ObjectAnimator.ofFloat(mTopLayout, "alpha", 1f, 0f);

        AnimatorSet set = new AnimatorSet();
        set.play(top).with(bottom);
        set.setDuration(1000);
        set.addListener(new CarouselAnimatorListener(this, item));
        set.start();
    }

    @Override
    public void setIndex(int index) {

    }

    public void preload() {

    }

    @Override
    public void destroy() {
        // Stops the loop and drops the queued switch. Nothing in this class sets mStopped back
        // except notify 8 and refreshBackground.
        mStopped = true;
        mHandler.removeMessages(MSG_SWITCH_IMAGE);
    }

    @Override
    public void clearRequest() {
        // Cancels pending image requests for both layers' background views.
        ImageLoader.getInstance().clear(getContext(), mTopLayout.getBgView(), 0);
        ImageLoader.getInstance().clear(getContext(), mBottomLayout.getBgView(), 0);
    }

    @Override
    public void setBackground(String url, String text, String animateBackground, boolean needLoad, boolean animate, boolean autoPlay) {

    }

    @Override
    public void setLabel(String label) {
        
    }

    @Override
    public void changeFocus(boolean autoPlay, boolean hasFocus) {
        
    }

    @Override
    public void focus() {
        // Waits 500 ms before CarouselFocusRunnable runs.
        postDelayed(new CarouselFocusRunnable(this), 500);
    }

    @Override
    public void notify(int type, Map<String, ?> extras) {
        // Type 8 resumes the carousel, 9 pauses it, and 7 supplies data; other types are ignored.
        switch (type) {
        // resume carousel
        case 8:
            mStopped = false;
            mHandler.removeMessages(MSG_SWITCH_IMAGE);
            mHandler.sendEmptyMessageDelayed(MSG_SWITCH_IMAGE, CAROUSEL_IMAGE_SWITCH_DURATION);
            break;
        // pause carousel
        case 9:
            mStopped = true;
            mHandler.removeMessages(MSG_SWITCH_IMAGE);
            break;
        // carousel data
        case 7:
            // Returns without effect when extras are empty or have no "images" key.
            if (CollectionUtil.isEmpty(extras) || !extras.containsKey("images")) {
                return;
            }
            // Expects a Gson JsonElement under "images"; any other value type throws
            // ClassCastException here.
            JsonElement element = (JsonElement) extras.get("images");
            // CarouselItemListType supplies the generic List<AppItem> type for Gson.
            List<AppItem> items = new Gson().fromJson(element, new CarouselItemListType(this).getType());
            if (CollectionUtil.isNotEmpty(items)) {
                carousels.addAll(items);
                mTopLayout.init(items.get(0));
                // Counted from the start of the whole list. If items were already present, the
                // next switch shows carousels[1], which may be an older item, not the second new
                // one.
                mIndex = 1;
                for (AppItem item : items) {
                    // One builder is reused: the URL and priority are overwritten before each
                    // build.
                    paramsBuilder.setUrl(item.getImageUrl());
                    paramsBuilder.setPriority(0);
                    ImageLoader.getInstance().load(getContext(), paramsBuilder.build());
                }
            }
            
            break;

        default:
            break;
        }
    }

    @Override
    public boolean hasNotice() {
        return false;
    }

    @Override
    public void showLabel(int strategy) {
        
    }

    @Override
    public void showFlag(int resId) {
        
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBottomLayout = (CarouselInnerView) findViewById(R.id.view_carousel_bottom);
        mTopLayout = (CarouselInnerView) findViewById(R.id.view_carousel_top);
        paramsBuilder = new ImageRequest.Builder();
    }

    @Override
    public synchronized Object inquiry() {
        // Reports the item last shown. mIndex 3 gives 2, and mIndex 0 (nothing shown yet) gives 0.
        return mIndex > 0 ? mIndex - 1 : 0;
    }

    @Override
    public void recycleBitmap() {
        // Sets mStopped without removing the queued message; when that message arrives,
        // switchImage returns early, and refreshBackground may later restart the loop.
        mStopped = true;
        mTopLayout.getBgView().setImageDrawable(null);
        mBottomLayout.getBgView().setImageDrawable(null);
    }

    @Override
    public void refreshBackground(boolean animate, boolean autoPlay) {
        // Acts only when stopped and the list is not empty, for example after recycleBitmap. It
        // reloads every image, shows item 0 on top and restarts the switch timer.
        if (!mStopped || carousels.isEmpty()) {
            return;
        }
        for (AppItem item : carousels) {
            paramsBuilder.setUrl(item.getImageUrl());
            paramsBuilder.setPriority(0);
            ImageLoader.getInstance().load(getContext(), paramsBuilder.build());
        }
        mTopLayout.init(carousels.get(0));
        mIndex = 1;
        mStopped = false;
        mHandler.removeMessages(MSG_SWITCH_IMAGE);
        mHandler.sendEmptyMessageDelayed(MSG_SWITCH_IMAGE, CAROUSEL_IMAGE_SWITCH_DURATION);
    }
}
