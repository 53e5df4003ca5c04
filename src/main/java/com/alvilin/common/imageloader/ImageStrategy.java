package com.alvilin.common.imageloader;

/**
 * Marker of an image-loading back end used by ImageLoader (GlideStrategy).
 */
public interface ImageStrategy {
}
