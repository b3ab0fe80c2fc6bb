/*
 * Caches the ids the server reports as paid for, so isOwned can answer without a request.
 * loadOwnedIds first hands the callback the current cached list, then refreshes the list from the
 * server.
 */
package com.talvavia.snake.model.goods;

import com.talvavia.snake.module.network.api.ProfileRequests;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.ArrayList;
import java.util.List;

public class OwnedItemManager {

    private List<Integer> ownedIds = new ArrayList<>();
    private static class InstanceHolder {
        static final OwnedItemManager instance = new OwnedItemManager();
    }

    public static OwnedItemManager getInstance() {
        return OwnedItemManager.InstanceHolder.instance;
    }

    public void loadOwnedIds(final BaseHandler.ResultCallback<List<Integer>> callback) {
        // The callback receives the cached list before the request starts, which may be empty. It
        // receives the list a second time only when the request succeeds.
        if (callback != null) {
            callback.onSuccess(ownedIds, null);
        }
        ProfileRequests.requestPayState(new BaseHandler.ResultCallback<List<Integer>>() {

            @Override
            public void onSuccess(List<Integer> data, String respStr) {
                // The list is replaced in place, so callers holding it see the new contents.
                ownedIds.clear();
                ownedIds.addAll(data);
                if (callback != null) {
                    callback.onSuccess(ownedIds, null);
                }
            }

            // A failure leaves the cached ids unchanged and does not call the callback again.
            @Override
            public void onError(String error) {

            }



        });
    }

    public boolean isOwned(int id) {
        return ownedIds.contains(id);
    }
}
