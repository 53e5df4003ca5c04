package com.alvilin.common.imageloader;

/**
 * Configuration handed to the ImageLoader constructor (no settings are read from it).
 */
public class ImageLoaderConfig {
}
