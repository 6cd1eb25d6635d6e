/*
 * Shows a URL's image in an ImageView through the shared Universal Image Loader, either skipping
 * its memory and disk caches or using both. Both public methods funnel into display, which handles
 * an empty URL separately.
 */
package com.rendavan.customer.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Universal Image Loader calls; MyApplication initialises the loader.
 */
public class LoadImage {

    private static final DisplayImageOptions NO_CACHE = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .build();

    private static final DisplayImageOptions CACHED = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static void imageLoader(ImageView imageView, String url) {
        display(imageView, url, NO_CACHE);
    }

    public static void imageLoaderCached(ImageView imageView, String url) {
        display(imageView, url, CACHED);
    }

    private static void display(ImageView imageView, String url, DisplayImageOptions options) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // For a null or empty URL, cancelling drops any request still pending for this view, so an
        // earlier image cannot arrive later and replace the layout's placeholder.
        if (TextUtils.isEmpty(url)) {
            // keep the placeholder of the layout
            imageLoader.cancelDisplayTask(imageView);
            return;
        }
        imageLoader.displayImage(url, imageView, options);
    }
}
