package com.talvavia.snake.module.home.main.event.gift;

import android.support.annotation.NonNull;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;

/**
 * Extends GiftPlayItem without adding anything. It passes the non-null gift model, user id, check
 * flag and sequence straight to the superclass.
 */
public class GiftPlayHolder extends GiftPlayItem {

    public GiftPlayHolder(@NonNull GiftModel giftModel, int userId, boolean check, int sequence) {
        super(giftModel, userId, check, sequence);
    }
}
