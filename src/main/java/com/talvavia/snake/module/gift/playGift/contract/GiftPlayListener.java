/*
 * Receives two requests from outside the player: play one gift item, or the stop-all request,
 * which carries a GiftValueHolder.
 */
package com.talvavia.snake.module.gift.playGift.contract;

import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;
import com.talvavia.snake.module.home.main.event.gift.GiftValueHolder;

/**
 * 播放礼物、停止礼物播放的监听器
 */

public interface GiftPlayListener {

    void onGiftPlayRequested(GiftPlayItem playItem);

    void onStopAllGifts(GiftValueHolder valueHolder);
}
