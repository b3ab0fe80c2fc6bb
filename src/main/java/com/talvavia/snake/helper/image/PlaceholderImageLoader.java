package com.talvavia.snake.helper.image;

import android.widget.ImageView;

import com.d.a.b.c_2;
import com.d.a.b.d_2;

/**
 * 使用同一个占位图加载图片
 */
public class PlaceholderImageLoader {

    private static d_2 imageLoader = d_2.a();
    /**
     * Shared static options. Every call writes its own placeholder into this one object before
     * loading.
     */
    private static c_2.a_2 placeholderOptions = new c_2.a_2()
            .b(true)
            .a(true);

    public static void displayWithPlaceholder(ImageView imageView, String url, int placeholderResId) {
        // The same resource is applied to all three settings, so loading, failure and any other
        // state named by these calls show one image.
        placeholderOptions.b(placeholderResId)
                .c(placeholderResId)
                .a(placeholderResId);

        imageLoader.a(url, imageView, placeholderOptions.a());
    }
}
