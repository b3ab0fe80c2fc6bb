/*
 * Caches the clan match history in memory and as JSON under the LocalStorage key
 * clan_match_history.a. The constructor loads the saved copy, and getHistory returns the cached
 * model at once and may start a fetch. requestHistory either calls the server or, with no clan id,
 * clears memory and disk and reports success with null data.
 */
package com.talvavia.snake.model.clan.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.module.network.api.ClanTaskApi;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;

public class ClanMatchHistoryCache {
    private static ClanMatchHistoryCache instance;

    /**
     * Milliseconds of the last successful fetch; 0 until one succeeds.
     */
    long lastFetchTime = 0L;

    ClanHistoryModel model;

    public static ClanMatchHistoryCache getInstance() {
        if(instance == null) {
            instance = new ClanMatchHistoryCache();
        }

        return instance;
    }

    private ClanMatchHistoryCache() {
        this.loadFromDisk();
    }

    public static void clearCache() {
        getInstance().clearModel();
        // The file is blanked later on the pool thread, after the model is already null.
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                LocalStorage.save("clan_match_history.a", "");
            }
        });
    }

    private void loadFromDisk() {
        try {
            String json = LocalStorage.load("clan_match_history.a");
            if(!TextUtils.isEmpty(json)) {
                this.model = new Gson().fromJson(json, ClanHistoryModel.class);
            }
        } catch (Exception e) {
        }

    }

    public ClanHistoryModel getHistory(boolean forceRefresh, BaseHandler.ResultCallback<ClanHistoryModel> callback) {
        ClanHistoryModel localModel = null;
        if(TextUtils.isEmpty(LoginUserStore.getClanId())) {
            this.model = null;
            clearCache();
        } else {
            // A cached model is refetched only on forceRefresh, and only 3000 ms after the last
            // fetch: forcing 2 s after a fetch returns the cache with no request, while a missing
            // model always fetches.
            if(this.model == null || forceRefresh) {
                if(this.model == null || this.lastFetchTime < System.currentTimeMillis() - 3000L) {
                    requestHistory(callback);
                }
            }

            localModel = this.model;
        }

        return localModel;
    }


    public void requestHistory(final BaseHandler.ResultCallback<ClanHistoryModel> callback) {
        // Unlike ClanApplyCache.requestApplies, there is no role check here, only a clan id check.
        if(TextUtils.isEmpty(LoginUserStore.getClanId())) {
            this.model = null;
            clearCache();
            if(callback != null) {
                callback.onSuccess(null, null);
            }
        } else {
            ClanTaskApi.loadClanHistory(new BaseHandler.ResultCallback<ClanHistoryModel>() {
                @Override
                public void onSuccess(ClanHistoryModel dataModel, String json) {
                    // JSON is saved before the model is swapped, and the callback gets the model
                    // just stored; errors leave both unchanged.
                    LocalStorage.save("clan_match_history.a", json);
                    ClanMatchHistoryCache.this.model = dataModel;
                    ClanMatchHistoryCache.this.lastFetchTime = System.currentTimeMillis();
                    if(callback != null) {
                        callback.onSuccess(ClanMatchHistoryCache.this.model, json);
                    }

                }

                @Override
                public void onError(String errorCode) {
                    if(callback != null) {
                        callback.onError(errorCode);
                    }

                }
            });
        }
    }

    public void clearModel() {
        this.model = null;
    }

}
