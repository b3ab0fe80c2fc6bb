/*
 * Callback that receives the gift model and the count a user picked from a count list.
 */
package com.talvavia.snake.module.gift.countPopView;

import com.talvavia.snake.app.config.gift.GiftModelImpl;

public interface GiftCountListener {
    void onCountChanged(GiftModelImpl giftModel, int count);
}
