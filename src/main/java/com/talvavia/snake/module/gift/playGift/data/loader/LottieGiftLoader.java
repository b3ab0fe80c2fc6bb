/*
 * Builds Lottie gift data with no further loading: the composition already held in the animation
 * data is attached to a LottieGiftData that is built from the play data.
 */
package com.talvavia.snake.module.gift.playGift.data.loader;

import com.talvavia.snake.module.gift.playGift.data.model.GiftAnimData;
import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;
import com.talvavia.snake.module.gift.playGift.data.model.LottieGiftData;

public class LottieGiftLoader extends AbstractGiftLoader<LottieGiftData, GiftPlayItem> {

    @Override
    public void loadData(GiftPlayData data, GiftAnimData animData) {
        // With no composition there is nothing to animate, so the load fails.
        if (animData == null || animData.lottieComposition == null) {
            notifyFailed();
            return;
        }
        LottieGiftData result = new LottieGiftData(data);
        result.composition = animData.lottieComposition;
        notifyLoaded(result);
    }
}
