/*
 * Singleton for ring counts looked up through RingManager, where unknown ids read as 0 and writes
 * to them are ignored. A purchase goes to the server first, and only on success is the ring's
 * inventory count in LoginUserStore raised before the optional callback hears the result.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.model.store.item.RingManager;
import com.talvavia.snake.model.entity.article.good.articleModel.RingModel;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.SimpleHandler;

public class RingCache {

    private static class RingHolder {
        private static RingCache instance = new RingCache();
    }

    public static RingCache getInstance() {
        return RingHolder.instance;
    }

    public int getRingCount(int item_id) {
        RingModel model = RingManager.getInstance().getRingModel(item_id);
        if (model == null) return 0;
        return model.getBelongInfo().getCount();
    }

    public void setRingCount(int item_id, int count) {
        RingModel model = RingManager.getInstance().getRingModel(item_id);
        if (model != null) {
            model.getBelongInfo().setCount(count);
        }
    }

    public void buyRing(final RingModel model, int price, final SimpleHandler.SimpleCallback callback) {
        // Only the login store inventory count changes on success; the ring model's belong count
        // stays as it was.
        ServerApi.buyItem(model.getId(), price, 17, 1, new SimpleHandler.SimpleCallback() {

            @Override
            public void onSuccess() {
                incrementRingUse(model);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    private void incrementRingUse(RingModel model) {
        // Read-then-write increment by one, e.g. a stored count of 2 becomes 3.
        LoginUserStore.setInventoryCount(model.getId(), LoginUserStore.getInventoryCount(model.getId()) + 1);
    }
}
