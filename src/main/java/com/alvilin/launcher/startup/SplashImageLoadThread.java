/*
 * Loads the splash bitmap off the main thread and hands it, with a label for its source, to the
 * listener. Unless ignoreCache is set, it reads the saved Splash config and tries a random image
 * URL, then the config's default URL. If neither loads, it decodes the bundled splash_default at
 * 1920x1080 and then at 1280x720.
 */
package com.alvilin.launcher.startup;

import android.content.Context;
import android.graphics.Bitmap;

import com.alvilin.base.util.LogUtil;
import com.alvilin.base.util.SerializeUtils;
import com.alvilin.base.util.StringUtil;
import com.alvilin.launcher.R;
import com.alvilin.launcher.config.Splash;

final class SplashImageLoadThread extends Thread {

	final boolean ignoreCache;
	final Context context;
	final ImageLoadListener listener;

	SplashImageLoadThread(boolean needIgnoreCache, Context context, ImageLoadListener listener) {
		this.ignoreCache = needIgnoreCache;
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void run() {
		Bitmap bitmapObtain = null;
		String sourcePath = "default";
		try {
			String savePath = "default";
			if (!this.ignoreCache) {
				final Splash splashConfig = SerializeUtils.getDefaultInstance().
						read("splash", Splash.class);
				if (splashConfig != null) {
					savePath = splashConfig.getRandomImageUrl(this.context);
					if (StringUtil.isNotEmpty(savePath)) {
						bitmapObtain = FirstLaunchHelper.loadBitmap(this.context, savePath);
						if (bitmapObtain == null) {
							//加载失败时改用另一个图片地址
							bitmapObtain = FirstLaunchHelper.loadBitmap(this.context,
									savePath = splashConfig.getDefaultImageUrl());
						}
					}
				}
			}

			//加载默认图片，先按1920x1080，失败再按1280x720
			if (bitmapObtain == null) {
				bitmapObtain = FirstLaunchHelper.decodeBitmap(context.getResources(),
						R.drawable.splash_default, 1920, 1080);
			} else {
				// Here savePath holds whichever URL loaded, which is the default URL when the
				// random one failed. The bundled image keeps the label default.
				sourcePath = savePath;
			}

			if (bitmapObtain == null) {
				bitmapObtain = FirstLaunchHelper.decodeBitmap(context.getResources(),
						R.drawable.splash_default, 1280, 720);
			}

			if (bitmapObtain == null) {
				// If every attempt fails, the listener is still called, with a null bitmap and the
				// label error.
				sourcePath = "error";
			}
			listener.onImageLoadFinish(bitmapObtain, sourcePath);

			LogUtil.v("SplashImageLoader", "finish load splash bitmap: "+bitmapObtain);
		} catch (Throwable e) {
			LogUtil.v("SplashImageLoader", "finish load splash bitmap: "+bitmapObtain);
			listener.onImageLoadFinish(bitmapObtain, "error");
			e.printStackTrace();
		}
	}
}
