/*
 * Keeps the last lover-rank result in memory and on disk, and decides whether a request is
 * answered from memory or sent to the server. A single lazily created instance reads the saved
 * JSON when it is constructed. fetchRankList returns the cached entity while it is younger than
 * the configured expiry. Otherwise it calls ServerApi through LoverRankResponseHandler, then
 * stores the raw JSON, the entity and the time before passing the result on.
 */
package com.talvavia.snake.module.social.lover;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.entity.social.rank.RankLoverEntity;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Lover排行榜数据缓存管理。
 */
public class LoverRankCache {

    private static LoverRankCache instance;
    private RankLoverEntity cachedEntity;
    /**
     * cacheTime stays 0 after a disk load, so an entity read from disk fails the age test unless
     * the expiry exceeds the whole clock value, and the first fetch still asks the server.
     */
    private long cacheTime = 0;

    private LoverRankCache() {
        loadFromDisk();
    }

    public static LoverRankCache getInstance() {
        if (instance == null) {
            instance = new LoverRankCache();
        }
        return instance;
    }

    private void loadFromDisk() {
        try {
            String jsonStr = LocalStorage.getString("rank_lover.a");
            if (!TextUtils.isEmpty(jsonStr)) {
                // A parse failure is swallowed and leaves cachedEntity null. An empty stored
                // string, as written when a response had no data object, skips parsing.
                cachedEntity = new Gson().fromJson(jsonStr, RankLoverEntity.class);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public void fetchRankList(boolean forceRefresh, BaseHandler.ResultCallback<RankLoverEntity> callback) {
        // needExpire is true when memory may be served: no forced refresh, an entity present, and
        // an age below the config value times 1000 ms, so a value of 60 gives a 60000 ms window.
        boolean needExpire = !forceRefresh && cachedEntity != null &&
                System.currentTimeMillis() - cacheTime < ConfigManager.getInstance().config.apiExpireConfig.top_list_v2.get_skin_value_list * 1000;
        if (needExpire) {
            if (callback != null) {
                // A cache hit passes null as the result string.
                callback.onSuccess(cachedEntity, null);
            }
            return;
        }

        ServerApi.fetchLoverInfo(new LoverRankResponseHandler(new BaseHandler.ResultCallback<RankLoverEntity>() {
            @Override
            public void onSuccess(RankLoverEntity entity, String resultString) {
                // The raw JSON is saved under the same key that loadFromDisk reads, so a later
                // instance can restore it.
                LocalStorage.putString("rank_lover.a", resultString);
                cachedEntity = entity;
                cacheTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onSuccess(entity, resultString);
                }
            }

            @Override
            public void onError(String error) {
                if (callback != null) {
                    // On error the cached entity and time are left as they were.
                    callback.onError(error);
                }
            }
        }));
    }
}
