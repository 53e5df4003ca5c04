/*
 * Holds the display state of a possibly animated image on top of an ImageRequest built from a
 * Builder. It keeps three image URL variants (static, first frame and animated) and the flags for
 * animate, auto play, focus and animation running. Callers set and read these values through the
 * accessors, and toString prints every field, including ones with no accessor.
 */
package com.alvilin.launcher.config;

import com.alvilin.common.imageloader.ImageRequest;

public class AnimateImageInfo extends ImageRequest {

    /**
     * The builder is passed straight to ImageRequest, so every field declared here starts as false
     * or null until a setter is called.
     */
    public AnimateImageInfo(Builder builder) {
        super(builder);
    }

    private boolean animate;

    private boolean autoPlay;

    private boolean hasFocus;

    private String staticImageUrl;

    private String firstFrameImageUrl;

    private String animateImageUrl;

    private boolean firstFrameResourceReady;

    private boolean animateRunning;

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    /**
     * Kept apart from animate: animate is one flag, whether an animation is running is another,
     * and each has its own setter.
     */
    public void setAnimateRunning(boolean animateRunning) {
        this.animateRunning = animateRunning;
    }

    public boolean isAnimateRunning() {
        return animateRunning;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public String toString() {
        // Some labels differ from the field names (for example "isAnimate" for animate), so log
        // searches should use these labels.
        final StringBuilder sb = new StringBuilder("AnimateImageInfo{");
        sb.append("isAnimate=").append(animate);
        sb.append(", autoPlay=").append(autoPlay);
        sb.append(", hasFocus=").append(hasFocus);
        sb.append(", staticImageUrl='").append(staticImageUrl).append('\'');
        sb.append(", firstFrameImageUrl='").append(firstFrameImageUrl).append('\'');
        sb.append(", animateImageUrl='").append(animateImageUrl).append('\'');
        sb.append(", isFirstFrameResourceReady=").append(firstFrameResourceReady);
        sb.append(", isAnimateRunning=").append(animateRunning);
        sb.append('}');
        return sb.toString();
    }

    public String getAnimateImageUrl() {
        return animateImageUrl;
    }

    public String getFirstFrameImageUrl() {
        return firstFrameImageUrl;
    }

    public String getStaticImageUrl() {
        return staticImageUrl;
    }

    public boolean isAnimate() {
        return animate;
    }

    public void setAnimateImageUrl(String animateImageUrl) {
        this.animateImageUrl = animateImageUrl;
    }

    public void setFirstFrameImageUrl(String firstFrameImageUrl) {
        this.firstFrameImageUrl = firstFrameImageUrl;
    }

    public void setStaticImageUrl(String staticImageUrl) {
        this.staticImageUrl = staticImageUrl;
    }

}
