/*
 * Singleton for prop counts looked up through PropManager, where unknown ids read as 0 and writes
 * to them are ignored. Buying sends the purchase to the server and, on success, raises the item
 * count kept in LoginUserStore before passing the result to the optional callback.
 */
package com.talvavia.snake.model.article.cache;

import com.talvavia.snake.model.store.item.PropManager;
import com.talvavia.snake.model.entity.article.good.articleModel.PropModel;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.SimpleHandler;

public class PropCache {

    private static class PropHolder {
        private static PropCache instance = new PropCache();
    }

    public static PropCache getInstance() {
        return PropHolder.instance;
    }

    public int getPropCount(int itemId) {
        PropModel model = PropManager.getInstance().getPropById(itemId);
        if (model == null) {
            return 0;
        }
        return model.getBelongInfo().getCount();
    }

    public void setPropCount(int itemId, int count) {
        PropModel model = PropManager.getInstance().getPropById(itemId);
        if (model == null) return;
        model.getBelongInfo().setCount(count);
    }

    public void buyProp(final PropModel model, int price, final SimpleHandler.SimpleCallback callback) {
        // The prop model's own belong count is not touched here; only the login store count
        // changes on success.
        ServerApi.buyItem(model.getId(), price, 7, 1, new SimpleHandler.SimpleCallback() {

            @Override
            public void onSuccess() {
                incrementUseCount(model);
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

    private void incrementUseCount(PropModel model) {
        // Read-then-write increment by one, e.g. a stored count of 4 becomes 5.
        LoginUserStore.setItemCount(model.getId(), LoginUserStore.getItemCount(model.getId()) + 1);
    }
}
