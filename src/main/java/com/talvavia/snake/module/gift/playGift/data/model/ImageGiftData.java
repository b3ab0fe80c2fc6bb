package com.talvavia.snake.module.gift.playGift.data.model;

import android.graphics.Bitmap;

/**
 * An image gift with its loaded bitmap.
 */
public class ImageGiftData extends GiftPlayData {
    public Bitmap bitmap;

    public ImageGiftData(GiftPlayData data) {
        super(data);
    }
}
