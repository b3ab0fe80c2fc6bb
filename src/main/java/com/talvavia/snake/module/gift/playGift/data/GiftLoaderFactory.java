/*
 * Chooses a loader for each item: an item whose isLottie() is true gets a LottieGiftLoader, and
 * any other item gets a DefaultGiftLoader.
 */
package com.talvavia.snake.module.gift.playGift.data;

import com.talvavia.snake.module.gift.playGift.data.loader.DefaultGiftLoader;
import com.talvavia.snake.module.gift.playGift.data.loader.GiftLoader;
import com.talvavia.snake.module.gift.playGift.data.loader.LottieGiftLoader;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;

public class GiftLoaderFactory {
    public static GiftLoader createLoader(GiftPlayItem source) {
        // A new loader is built on every call, so each loader serves only the item it was made
        // for.
        return source.isLottie() ? new LottieGiftLoader() : new DefaultGiftLoader();
    }
}
