/*
 * Displays images through the shared ImageLoader with disk and memory caching, using one resource
 * as the empty-URL, failure and loading image.
 */
package com.talvavia.snake.helper.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 使用同一个占位图加载图片
 */
public class PlaceholderImageLoader {

    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private static DisplayImageOptions.Builder placeholderOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .cacheInMemory(true);

    public static void displayWithPlaceholder(ImageView imageView, String url, int placeholderResId) {
        // The builder is static and shared, so each call overwrites the previous call's
        // placeholder before building its options.
        placeholderOptions.showImageForEmptyUri(placeholderResId)
                .showImageOnFail(placeholderResId)
                .showImageOnLoading(placeholderResId);

        imageLoader.displayImage(url, imageView, placeholderOptions.build());
    }
}
