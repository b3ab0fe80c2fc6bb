/*
 * Contract for turning a gift item into play data: load() starts with the item and a callback, and
 * loadData() is the final step that combines play data with animation resources into the typed
 * result.
 */
package com.talvavia.snake.module.gift.playGift.data.loader;

import com.talvavia.snake.module.gift.playGift.data.model.GiftAnimData;
import com.talvavia.snake.module.gift.playGift.data.model.GiftPlayData;
import com.talvavia.snake.module.gift.playGift.ui.item.GiftPlayItem;

public interface GiftLoader<Result extends GiftPlayData, Source extends GiftPlayItem> {

    interface LoadCallback<Result extends GiftPlayData> {

        void onLoaded(Result result);

        void onFailed();
    }

    void loadData(GiftPlayData data, GiftAnimData animData);

    void load(Source source, LoadCallback<Result> callback);
}
