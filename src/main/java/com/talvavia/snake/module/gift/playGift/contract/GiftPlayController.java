/*
 * Declares the steps a gift player provides: load play data for an item through a loader callback,
 * check whether data can be played, create a view for that data, and show or hide a view with its
 * data.
 */
package com.talvavia.snake.module.gift.playGift.contract;

import com.talvavia.snake.module.gift.playGift.data.loader.GiftLoader;
import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;
import com.talvavia.snake.module.gift.playGift.playerWidgets.GiftPlayBaseView;

 /*
控制礼物加载和播放的操作
 */
public interface GiftPlayController {

    void loadData(GiftPlayItem playItem, GiftLoader.LoadCallback<GiftPlayData> callback);

    void showView(GiftPlayBaseView view, GiftPlayData data);

    boolean canPlay(GiftPlayData data);

    GiftPlayBaseView createView(GiftPlayData data);

    void hideView(GiftPlayBaseView view, GiftPlayData data);
}
