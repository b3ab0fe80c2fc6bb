package com.talvavia.snake.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.talvavia.snake.helper.image.ImageLoader;

/**
 * Shows a picture from a URL; an animated GIF plays until the preview is stopped.
 */
public class AutoPreviewImageView extends AutoGifImageView {

    public AutoPreviewImageView(Context context) {
        super(context);
    }

    public AutoPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        if (ImageLoader.isGifUrl(url)) {
            loadGif(url);
        } else {
            ImageLoader.displayImage(url, this);
        }
    }

    public void stopPreview() {
        stopGif();
    }
}
