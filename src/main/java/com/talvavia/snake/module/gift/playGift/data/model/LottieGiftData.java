package com.talvavia.snake.module.gift.playGift.data.model;

import com.airbnb.lottie.LottieComposition;

/**
 * A Lottie gift with its loaded composition.
 */
public class LottieGiftData extends GiftPlayData {
    public LottieComposition composition;

    public LottieGiftData(GiftPlayData data) {
        super(data);
    }
}
