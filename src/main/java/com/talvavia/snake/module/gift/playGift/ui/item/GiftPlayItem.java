package com.talvavia.snake.module.gift.playGift.ui.item;

import android.support.annotation.NonNull;

import com.talvavia.snake.app.config.gift.GiftNumberAnimConfig;
import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.gift.playGift.loader.data.GiftPlayAnimation;

/**
 * A request to play a gift's animation: the gift, where it was sent (mode), whether the player
 * sent it, and how many were sent at once.
 */
public class GiftPlayItem {
    public GiftModel gift;
    public int mode;
    public boolean isSelf;
    public int connectNumber;
    public GiftPlayAnimation animation = new GiftPlayAnimation();

    public GiftPlayItem(@NonNull GiftModel gift, int mode, boolean isSelf, int count) {
        this.gift = gift;
        this.mode = mode;
        this.isSelf = isSelf;
        this.connectNumber = count;
    }

    /**
     * The animation configured for this count decides between an image and a Lottie animation.
     */
    public boolean isLottie() {
        GiftNumberAnimConfig anim = gift == null ? null : gift.getGiftNumberAnimConfig(connectNumber);
        return anim != null && anim.isLottie();
    }
}
