/*
 * Offers a process-wide entry point for image work. Convenience forms wrap a URL or resource id in
 * an ImageRequest with default codes, then pass it through getStrategy, cast to GlideStrategy, to
 * the matching strategy call. The enabled flag gates preloads and loads, but not loadGif, clearing
 * or the memory calls. Many public methods are aliases that call one of the core methods. The
 * level value is stored for callers and read back through getIndex.
 */
package com.alvilin.common.imageloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.StringUtil;
import com.alvilin.launcher.config.AnimateImageInfo;
import com.alvilin.base.util.StringFormatUtil;

import java.util.List;

/**
 * 图片加载工具类，支持图片的加载预加载等功能，并统一管理图片加载库的相关方法
 */
public class ImageLoader {
	/**
	 * Nothing in this class assigns this field, so getStrategy falls back to a new GlideStrategy.
	 */
	private ImageStrategy strategy;
	/**
	 * While this is false, preload and load calls return silently; setEnabled and refresh change
	 * it.
	 */
	private boolean enabled = true;

	/**
	 * -1 means no level has been set; getIndex reports it as 0.
	 */
	private int level = -1;

	public void preload(Context context, ImageRequest imageRequest) {
		// Empty URLs stop here for every preload form, since each of them ends in this method.
		if (imageRequest == null || StringUtil.isEmpty(imageRequest.url)) {
			LogUtil.d("ImageLoader", "preload image -------> params can not be empty");
			return;
		}
		if (enabled) {
			((GlideStrategy)getStrategy()).preload(context, imageRequest);
		}
	}

	/**
	 * Each URL goes through preloadSkipMemory, so list preloads bypass the memory cache. A null or
	 * empty list does nothing.
	 */
	public void preload(Context context, List<String> urls) {
		if (urls != null && urls.size() > 0) {
			for (int i = 0; i < urls.size(); i++) {
				preloadSkipMemory(context, urls.get(i));
			}
		}
	}

	public void preloadSkipMemory(Context context,String imgUrl){
		ImageRequest.Builder builder = new ImageRequest.Builder();
		builder.setUrl(imgUrl);
		builder.setSkipMemoryCache(true);
		// The builder defaults mean loader type 0 (plain Glide), disk code 0 (DATA), priority 0
		// (HIGH) and scale 0 (centerCrop).
		ImageRequest imageRequest = builder.build();
		preload(context, imageRequest);
	}

	public void preload(Context context, String imgUrl) {
		ImageRequest.Builder builder = new ImageRequest.Builder();
		builder.setUrl(imgUrl);
		ImageRequest imageRequest = builder.build();
		preload(context, imageRequest);
	}

	public void preload(Context context, String imgUrl, LoadCallback loadCallback) {
		// The check is repeated here, so an empty URL returns before any request is built and the
		// callback is never called.
		if (StringUtil.isEmpty(imgUrl)) {
			return;
		}
		ImageRequest.Builder builder = new ImageRequest.Builder();
		builder.setUrl(imgUrl);
		builder.setCallback(loadCallback);
		ImageRequest imageRequest = builder.build();
		preload(context, imageRequest);
	}

	public void onLowMemory(Context context) {
		((GlideStrategy)getStrategy()).onLowMemory(context);
	}

	public int getLevel() {
		return level;
	}

	/**
	 * This path has no URL check; an empty or null URL goes straight to Glide.
	 */
	public void load(Context context, ImageView view, String imgUrl) {
		ImageRequest.Builder builder = new ImageRequest.Builder();
		builder.setUrl(imgUrl);
		ImageRequest imageRequest = builder.build();
		if (enabled) {
			((GlideStrategy)getStrategy()).load(context, view, imageRequest);
		}
	}

	public void loadResource(Context context, ImageView view, int resId) {
		ImageRequest.Builder builder = new ImageRequest.Builder();
		builder.setUrl(StringFormatUtil.newBuilder("android.resource://")
				.append(context.getResources().getResourcePackageName(resId))
				.append('/')
				.append(context.getResources().getResourceTypeName(resId))
				.append('/')
				.append(context.getResources().getResourceEntryName(resId))
				.toString());
		ImageRequest imageRequest = builder.build();
		if (enabled) {
			((GlideStrategy)getStrategy()).load(context, view, imageRequest);
		}
	}

	public void load(Context context, ImageView view, ImageRequest imageRequest) {
		if (enabled) {
			((GlideStrategy)getStrategy()).load(context, view, imageRequest);
		}
	}

	public void load(Context context, Target target, ImageRequest imageRequest) {
		if (enabled) {
			((GlideStrategy)getStrategy()).load(context, target, imageRequest);
		}
	}

	public void loadGif(Context context, ImageView view, AnimateImageInfo imageInfo,
						LoadCallback callback) {
		// Only the animated URL is checked, and enabled is not consulted on this path.
		if (imageInfo == null || StringUtil.isEmpty(imageInfo.getAnimateImageUrl())) {
			LogUtil.d("ImageLoader", "loadGif -------> no animate image");
			return;
		}
		((GlideStrategy)getStrategy()).loadGif(context, view, imageInfo, callback);
	}

	/**
	 * Clears with loader type 0.
	 */
	public void clear(Context context, ImageView view) {
		((GlideStrategy)getStrategy()).clear(context, view, 0);
	}

	public void clear(Context context, ImageView view, int loaderType) {
		((GlideStrategy)getStrategy()).clear(context, view, loaderType);
	}

	public void clearMemory(Context context) {
		((GlideStrategy)getStrategy()).clearMemory(context);
	}

	public void gc() {
		((GlideStrategy)getStrategy()).gc();
	}

	public void onTrimMemory(Context context, int level) {
		((GlideStrategy)getStrategy()).onTrimMemory(context, level);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	// Other call forms used in the tree, each served by the matching call above.
	public void load(Context context, String imgUrl, LoadCallback loadCallback) {
		preload(context, imgUrl, loadCallback);
	}

	public void load(Context context, ImageRequest imageRequest) {
		preload(context, imageRequest);
	}

	public void loadInto(Context context, Target target, ImageRequest imageRequest) {
		load(context, target, imageRequest);
	}

	public void loadImage(Context context, Target target, ImageRequest imageRequest) {
		load(context, target, imageRequest);
	}

	public void displayImage(Context context, ImageView view, String imgUrl) {
		load(context, view, imgUrl);
	}

	public void displayImage(Context context, ImageView view, ImageRequest imageRequest) {
		load(context, view, imageRequest);
	}

	public void display(Context context, ImageView view, ImageRequest imageRequest) {
		load(context, view, imageRequest);
	}

	public void clearImage(Context context, ImageView view, int loaderType) {
		clear(context, view, loaderType);
	}

	public void clearMemoryCache(Context context) {
		clearMemory(context);
	}

	/**
	 * Returns the same flag as isEnabled.
	 */
	public boolean isReady() {
		return enabled;
	}

	/** Index of the page whose images load now (0 until a page is selected). */
	public int getIndex() {
		// Example: a level of -1 gives 0, and a level of 2 gives 2.
		return level < 0 ? 0 : level;
	}

	public void setCurrentIndex(int index) {
		setLevel(index);
	}

	/** Fetches a page's background into the cache so the page shows it at once. */
	public void setPageBackground(Context context, String url) {
		if (StringUtil.isNotEmpty(url)) {
			preload(context, url);
		}
	}

	/** After new content: loading is allowed again. */
	public void refresh() {
		enabled = true;
	}

	/** Stops the requests of a leaving screen and frees the memory cache. */
	public void release(Context context) {
		try {
			// Glide.with rejects a destroyed Activity, so the pause is skipped in that case; a
			// context that is not an Activity always pauses. Activity.isDestroyed requires API 17.
			if (!(context instanceof Activity) || !((Activity) context).isDestroyed()) {
				com.bumptech.glide.Glide.with(context).pauseRequests();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Runs even if pausing failed; context must not be null here.
		clearMemory(context.getApplicationContext());
	}

	public void recycle(Context context) {
		release(context);
	}

	/** Drops the cached images of the list being left (HotListAdapter/ProgramListAdapter). */
	public void clearRequests(Context context) {
		// Forwards to clearMemory, which empties Glide's memory cache for the whole process.
		clearMemory(context);
	}

	private ImageStrategy getStrategy() {
		// While strategy is null, each call creates a new GlideStrategy, and its fixed options are
		// rebuilt every time.
		return strategy == null ? new GlideStrategy() : strategy;
	}
	/**
	 * The config argument is not read.
	 */
	ImageLoader(ImageLoaderConfig config) {
	}

	private static class SingletonHolder {
		/**
		 * Uses the holder idiom: the instance is created on the first getInstance call, and class
		 * initialization runs only once even across threads.
		 */
		static final ImageLoader INSTANCE = new ImageLoader(null);
	}

	public static ImageLoader getInstance() {
		return SingletonHolder.INSTANCE;
	}
}
