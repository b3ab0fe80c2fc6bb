/*
 * Callback pair that is told when a gift view is shown or hidden, typed by the view subclass and
 * the play-data subclass it works with.
 */
package com.talvavia.snake.module.gift.playGift.contract;

import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;

/**
 * 礼物播放、停止时候的回调
 */
public interface GiftViewCallback<View extends GiftPlayBaseView, Data extends GiftPlayData> {
    void onShow(View view, Data data);

    void onHide(View view, Data data);
}
