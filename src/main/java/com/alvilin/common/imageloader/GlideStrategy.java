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
import util.text.builder.helper.AnimSequenceBuilder;

/**
 * Glide-based ImageStrategy. loaderType 0 uses Glide directly and 1 uses the GlideRequestBuilder
 * path. Any other value does nothing and calls no callback.
 */
public class GlideStrategy implements ImageStrategy {

    /**
     * Fixed options for the animated path. RetryLoadRunnable reuses them for the first frame.
     */
    RequestOptions gifOptions = new RequestOptions()
                .b()
                .a(Priority.HIGH)
                .a(false)
                .a(DiskCacheStrategy.c);
    /**
     * Same priority and disk strategy as gifOptions. FirstFrameTarget uses them for the animated
     * image.
     */
    RequestOptions imageOptions = new RequestOptions()
            .a(Priority.HIGH)
            .a(false)
            .a(DiskCacheStrategy.c);

    /**
     * Unlike load, this has no try/catch, so a failure while building the request reaches the
     * caller.
     */
    public void preload(Context context, ImageRequest imageRequest) {
        switch (imageRequest.loaderType) {
            case 0:
                // Integer.MIN_VALUE for width and height asks for the original size.
                Glide.b(context)
                        .a(imageRequest.url)
                        .a(buildOptions(imageRequest))
                        .a(new PreloadListener(this, imageRequest))
                        .a(Integer.MIN_VALUE, Integer.MIN_VALUE);
                break;

            case 1:
                LogUtil.d("GlideStrategy", AnimSequenceBuilder.start("preload with GlideApp ").append(imageRequest.url).toString());
                com.bumptech.glide.d.g.c(context)
                        .a_6(imageRequest.url)
                        .applyOptions(buildOptions(imageRequest))
                        .listener(new GlideAppPreloadListener(this, imageRequest))
                        .a(Integer.MIN_VALUE, Integer.MIN_VALUE);
                break;
            default:
                break;
        }
    }

    public void onLowMemory(Context context) {
        LogUtil.d("GlideStrategy", "onLowMemory");
        Glide.b(context).f();
    }

    public void load(Context context, final ImageView view, ImageRequest imageRequest) {
        // Any Throwable while building the request is only logged, and the request's callback is
        // not told.
        try {
            switch (imageRequest.loaderType) {
                case 0:
                    Glide.b(context)
                            .a(imageRequest.url)
                            .a(buildOptions(imageRequest))
                            .a(DrawableTransitionOptions.b())
                            .a(new LoadViewListener(this, imageRequest))
                            .a(view);
                    break;
                case 1:
                    com.bumptech.glide.d.g.c(context)
                            .a_6(imageRequest.url)
                            .applyOptions(buildOptions(imageRequest))
                            .transitionOptions(DrawableTransitionOptions.b())
                            .listener(new GlideAppLoadViewListener(this, imageRequest))
                            .a(view);
                    break;
                default:
                    break;
            }
        } catch(Throwable e) {
            LogUtil.d("GlideStrategy", "load exception");
            e.printStackTrace();
        }
    }

    public void load(Context context, Target target, ImageRequest imageRequest) {
        // Same rule as the ImageView overload: failures are logged and the callback is not told.
        try {
            switch(imageRequest.loaderType) {
                case 0:
                    Glide.b(context)
                            .a(imageRequest.url)
                            .a(buildOptions(imageRequest))
                            .a(DrawableTransitionOptions.b())
                            .a(new LoadTargetListener(this, imageRequest))
                            .a(target);
                    break;

                case 1:
                    com.bumptech.glide.d.g.c(context)
                            .a_6(imageRequest.url)
                            .applyOptions(buildOptions(imageRequest))
                            .transitionOptions(DrawableTransitionOptions.b())
                            .listener(new GlideAppLoadTargetListener(this, imageRequest))
                            .a(target);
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
        LogUtil.d("GlideStrategy", AnimSequenceBuilder.start(" loadGif: animateUrl=").append(imageInfo.getAnimateImageUrl())
                .append(", firstFrameUrl").append(imageInfo.getFirstFrameImageUrl())
                .append(", staticImageUrl").append(imageInfo.getStaticImageUrl()).toString());

        // New animators on every call: fade to 0.2 alpha and back to 1.0, 500 ms each. They are
        // handed to the listener or target, which starts them once a frame is ready.
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.2f).setDuration(500);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1.0f).setDuration(500);

        try {
            switch(imageInfo.loaderType) {
                case 0:
                    // Both paths start from the static image URL.
                    Glide.b(context)
                            .a(imageInfo.getStaticImageUrl())
                            .a(gifOptions)
                            .a(new GifRequestListener(this, imageInfo, view, context, fadeOutAnimator, fadeInAnimator, callback));
                    break;

                case 1:
                    com.bumptech.glide.d.g.c(context)
                            .a_6(imageInfo.getStaticImageUrl())
                            .applyOptions(gifOptions)
                            .a(new GifTarget(this, imageInfo, view, context, fadeOutAnimator, fadeInAnimator, callback));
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
        // Unmatched values fall to the defaults. A fresh ImageRequest, with every field 0, gets
        // the same disk strategy as 1, HIGH priority and the scale option of 0.
        RequestOptions options = new RequestOptions();

        // 0 means no placeholder. Any other value must be a drawable resource id.
        if (imageRequest.placeholder != 0) {
            options.b(imageRequest.placeholder);
        }

        // disk cache strategy
        switch (imageRequest.diskCacheStrategy) {
            case 1:
                options.a(DiskCacheStrategy.c);
                break;
            case 3:
                options.a(DiskCacheStrategy.b);
                break;
            case 2:
                options.a(DiskCacheStrategy.d);
                break;
            case 4:
                options.a(DiskCacheStrategy.a);
                break;
            default:
                options.a(DiskCacheStrategy.c);
                break;
        }

        // priority
        switch(imageRequest.priority) {
            case 1:
                options.a(Priority.IMMEDIATE);
                break;
            case 2:
                options.a(Priority.HIGH);
                break;
            case 3:
                options.a(Priority.NORMAL);
                break;
            case 4:
                options.a(Priority.LOW);
                break;

            default:
                options.a(Priority.HIGH);
        }

        // scale type
        switch (imageRequest.scaleType) {
            case 0:
                options.b();
                break;
            case 1:
                options.e();
                break;
            case 3:
                options.d();
                break;
            case 2:
                options.c();
                break;
            default:
                options.b();
                break;
        }

        options.a(imageRequest.skipMemoryCache);
        return options;
    }

    public void clear(Context context, final ImageView view, int loaderType) {
        LogUtil.d("GlideStrategy", "clear request");
        // The context must be an Activity, or this cast throws. Null, finishing or destroyed
        // Activities return early. isDestroyed exists only from API 17, so older versions check
        // isFinishing alone.
        Activity activity = (Activity) context;
        boolean isValid = (activity != null) && !activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
        if(!isValid) {
            return;
        }
        // Both loader types clear through the same call.
        switch(loaderType) {
            case 0:
                try {
                    Glide.b(context).a(view);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    Glide.b(context).a(view);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public void gc() {
        // Only a hint to the runtime; a collection is not guaranteed.
        System.gc();
    }

    public void onTrimMemory(Context context, int level) {
        LogUtil.d("GlideStrategy", "onTrimMemory level = "+level);
        // The level is passed through unchanged.
        Glide.b(context).a(level);
    }

    public void clearMemory(Context context) {
        // Failures are printed and swallowed.
        try {
            Glide.a(context).a();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
