/*
 * Implements image loading on Glide. Each request method switches on an integer loader type: 0
 * uses the plain Glide builder with PreloadListener, LoadViewListener or LoadTargetListener; 1
 * uses the GlideApp builder with their GlideApp counterparts; any other value does nothing.
 * buildOptions turns an ImageRequest's integer codes into the RequestOptions for every load and
 * preload. loadGif starts from the static image and hands the view, animators and callback on to
 * GifRequestListener or GifTarget. The memory methods pass straight to the Glide singleton.
 */
package com.alvilin.common.imageloader;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.alvilin.base.util.LogUtil;
import com.alvilin.launcher.config.AnimateImageInfo;
import com.alvilin.base.util.StringFormatUtil;

public class GlideStrategy implements ImageStrategy {

    /**
     * Fixed options for the animated path. FirstFrameLoadRunnable reuses them for the first frame.
     */
    RequestOptions gifOptions = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
    /**
     * Applies no scale transform, unlike gifOptions; FirstFrameTarget applies these options to the
     * animated-URL request.
     */
    RequestOptions imageOptions = new RequestOptions()
            .priority(Priority.HIGH)
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.DATA);

    /**
     * Fetches into Glide's caches at source size without a view, and the listener reports to the
     * request callback. Unlike load, this method catches no exceptions.
     */
    public void preload(Context context, ImageRequest imageRequest) {
        switch (imageRequest.loaderType) {
            case 0:
                Glide.with(context)
                        .load(imageRequest.url)
                        .apply(buildOptions(imageRequest))
                        .listener(new PreloadListener(imageRequest))
                        .preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                break;

            case 1:
                LogUtil.d("GlideStrategy", StringFormatUtil.newBuilder("preload with GlideApp ").append(imageRequest.url).toString());
                GlideApp.with(context)
                        .load(imageRequest.url)
                        .applyOptions(buildOptions(imageRequest))
                        .listener(new GlideAppPreloadListener(imageRequest))
                        .preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                break;
            default:
                break;
        }
    }

    public void onLowMemory(Context context) {
        LogUtil.d("GlideStrategy", "onLowMemory");
        Glide.get(context).onLowMemory();
    }

    /**
     * Both branches cross-fade the drawable into the view. The Throwable catch turns any failure
     * thrown while building the request, such as Glide.with on a destroyed Activity, into a log
     * line, and no callback fires then.
     */
    public void load(Context context, final ImageView view, ImageRequest imageRequest) {
        try {
            switch (imageRequest.loaderType) {
                case 0:
                    Glide.with(context)
                            .load(imageRequest.url)
                            .apply(buildOptions(imageRequest))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .listener(new LoadViewListener(imageRequest))
                            .into(view);
                    break;
                case 1:
                    GlideApp.with(context)
                            .load(imageRequest.url)
                            .applyOptions(buildOptions(imageRequest))
                            .transitionOptions(DrawableTransitionOptions.withCrossFade())
                            .listener(new GlideAppLoadViewListener(imageRequest))
                            .into(view);
                    break;
                default:
                    break;
            }
        } catch(Throwable e) {
            LogUtil.d("GlideStrategy", "load exception");
            e.printStackTrace();
        }
    }

    /**
     * Uses the same two branches as the ImageView form, but the caller's Target receives the
     * drawable.
     */
    public void load(Context context, Target target, ImageRequest imageRequest) {
        try {
            switch(imageRequest.loaderType) {
                case 0:
                    Glide.with(context)
                            .load(imageRequest.url)
                            .apply(buildOptions(imageRequest))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .listener(new LoadTargetListener(imageRequest))
                            .into(target);
                    break;

                case 1:
                    GlideApp.with(context)
                            .load(imageRequest.url)
                            .applyOptions(buildOptions(imageRequest))
                            .transitionOptions(DrawableTransitionOptions.withCrossFade())
                            .listener(new GlideAppLoadTargetListener(imageRequest))
                            .into(target);
                    break;

                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtil.d("GlideStrategy", "load exception");
            e.printStackTrace();
        }
    }

    public void loadGif(Context context, ImageView view, AnimateImageInfo imageInfo, LoadCallback callback) {
        LogUtil.d("GlideStrategy", StringFormatUtil.newBuilder(" loadGif: animateUrl=").append(imageInfo.getAnimateImageUrl())
                .append(", firstFrameUrl").append(imageInfo.getFirstFrameImageUrl())
                .append(", staticImageUrl").append(imageInfo.getStaticImageUrl()).toString());

        // Both animators are created on each call and passed along; they move the view's alpha
        // from 1 to 0.2 and back, taking 500 ms each way.
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.2f).setDuration(500);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1.0f).setDuration(500);

        try {
            switch(imageInfo.loaderType) {
                case 0:
                    Glide.with(context)
                            .load(imageInfo.getStaticImageUrl())
                            .apply(gifOptions)
                            .listener(new GifRequestListener(this, imageInfo, view, context, fadeOutAnimator, fadeInAnimator, callback));
                    break;

                // Requests the static image URL first with gifOptions; the view, animators and
                // callback go to GifTarget with it.
                case 1:
                    GlideApp.with(context)
                            .load(imageInfo.getStaticImageUrl())
                            .applyOptions(gifOptions)
                            .into(new GifTarget(this, imageInfo, view, context, fadeOutAnimator, fadeInAnimator, callback));
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            LogUtil.d("GlideStrategy", "load exception");
            e.printStackTrace();
        }
    }

    /**
     * 配置Glide参数
     */
    private RequestOptions buildOptions(ImageRequest imageRequest) {
        // Each call builds a fresh RequestOptions. Its setters are called without using their
        // return values, which relies on a new Glide RequestOptions changing in place.
        RequestOptions options = new RequestOptions();

        // A value of 0 means no placeholder, which is also the builder's default.
        if (imageRequest.placeholder != 0) {
            options.placeholder(imageRequest.placeholder);
        }

        // disk cache strategy
        switch (imageRequest.diskCacheStrategy) {
            case 1:
                options.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
            case 3:
                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case 2:
                options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            case 4:
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            default:
                options.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
        }

        // priority
        switch(imageRequest.priority) {
            case 1:
                options.priority(Priority.IMMEDIATE);
                break;
            case 2:
                options.priority(Priority.HIGH);
                break;
            case 3:
                options.priority(Priority.NORMAL);
                break;
            case 4:
                options.priority(Priority.LOW);
                break;

            default:
                options.priority(Priority.HIGH);
        }

        // scale type
        switch (imageRequest.scaleType) {
            case 0:
                options.centerCrop();
                break;
            case 1:
                options.fitCenter();
                break;
            case 3:
                options.circleCrop();
                break;
            case 2:
                options.centerInside();
                break;
            default:
                options.centerCrop();
                break;
        }

        // The skip flag is applied to every request; the disk strategy chosen above is unaffected.
        options.skipMemoryCache(imageRequest.skipMemoryCache);
        return options;
    }

    public void clear(Context context, final ImageView view, int loaderType) {
        LogUtil.d("GlideStrategy", "clear request");
        // The context must be an Activity; otherwise the cast throws, and nothing here catches it.
        Activity activity = (Activity) context;
        // Activity.isDestroyed exists only from API 17, so older versions check isFinishing alone.
        // A finishing or destroyed activity returns without clearing anything.
        boolean isValid = (activity != null) && !activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
        if(!isValid) {
            return;
        }
        // Types 0 and 1 make the same plain Glide clear call; other values do nothing.
        switch(loaderType) {
            case 0:
                try {
                    Glide.with(context).clear(view);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    Glide.with(context).clear(view);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void gc() {
        // This is only a request to the runtime; collection is not guaranteed to run.
        System.gc();
    }

    public void onTrimMemory(Context context, int level) {
        LogUtil.d("GlideStrategy", "onTrimMemory level = "+level);
        // The level is passed unchanged, so Glide trims its caches according to the same level.
        Glide.get(context).onTrimMemory(level);
    }

    public void clearMemory(Context context) {
        try {
            // Glide requires the main thread for this call; any failure is printed, not rethrown.
            Glide.get(context).clearMemory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
