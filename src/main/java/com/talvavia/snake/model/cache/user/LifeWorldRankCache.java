/*
 * Caches the survival-mode rank data: week and history bests plus their top lists. It starts from
 * an empty model, replaced by the disk copy when one parses. requestRankList answers from memory
 * or fetches by the configured interval and writes each successful response back to disk.
 * updateBest raises the own bests after a game and zeroes the load time, so the next non-forced
 * request goes to the server; resetRank discards everything.
 */
package com.talvavia.snake.model.cache.user;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.social.LifeWorldRankInfo;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.request.rank.LifeWorldRankHandler;

/**
 * Description: 生存榜单缓存
 */

public class LifeWorldRankCache {

    private LifeWorldRankInfo rankInfo = new LifeWorldRankInfo();
    /**
     * Zero means never fetched or cleared, so the copy read from disk alone does not count as
     * fresh.
     */
    private long cacheTime = 0l;

    private LifeWorldRankCache() {
        loadRankFromDisk();
    }

    private static class SingletonHolder {
        /**
         * Built once on the first getInstance call, by the JVM's class-initialisation rules.
         */
        public static final LifeWorldRankCache INSTANCE = new LifeWorldRankCache();
    }

    public static LifeWorldRankCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private void loadRankFromDisk() {
        try {
            // Read or parse failures are swallowed, leaving the empty default model.
            final String s = LocalStorage.read("rank_life.a");
            if (!TextUtils.isEmpty(s)) {
                JsonObject json = new JsonParser().parse(s).getAsJsonObject();
                rankInfo = LifeWorldRankInfo.parseJson(json);
            }
        } catch (Exception e) {
        }
    }

    public void updateBest(int scoreBest) {
        // 本周最好更新
        if (rankInfo.weekBest < scoreBest) {
            // The week and history checks are separate, so one score can raise both. Example:
            // weekBest 80, historyBest 120 and scoreBest 100 set weekBest and the own weekTopList
            // score to 100, leaving history unchanged.
            rankInfo.weekBest = scoreBest;
            // 同步榜单中本人的分数
            String uid = LoginUserStore.getUid();
            for (int i = 0; i < rankInfo.weekTopList.size(); i++) {
                if (uid.equals(rankInfo.weekTopList.get(i).uid)) {
                    rankInfo.weekTopList.get(i).score = scoreBest;
                }
            }
            // Zeroing the time makes the next non-forced request fetch the server's view of the
            // new best.
            clearCacheTime();
        }
        // 历史最好更新
        if (rankInfo.historyBest < scoreBest) {
            rankInfo.historyBest = scoreBest;
            String uid = LoginUserStore.getUid();
            for (int i = 0; i < rankInfo.historyTopList.size(); i++) {
                if (uid.equals(rankInfo.historyTopList.get(i).uid)) {
                    rankInfo.historyTopList.get(i).score = scoreBest;
                }
            }
            clearCacheTime();
        }
    }

    public void requestRankList(boolean force, final BaseHandler.ResultCallback<LifeWorldRankInfo> callback) {
        int rankCacheSecond = ConfigManager.getInstance().config.apiExpireConfig.top_list_v2.get_top_list_v2;
        // The interval is in seconds. For example, 120 means a model fetched 90 s ago is returned
        // with null raw data.
        if (!force && rankInfo != null && (System.currentTimeMillis() - cacheTime < rankCacheSecond * 1000)) {
            if (callback != null) {
                callback.onSuccess(rankInfo, null);
            }
        } else {
            ServerApi.fetchRankData(new LifeWorldRankHandler(new BaseHandler.ResultCallback<LifeWorldRankInfo>() {
                @Override
                public void onSuccess(LifeWorldRankInfo t, String data) {
                    // The raw response string is persisted before the model and time are replaced.
                    LocalStorage.write("rank_life.a", data);
                    rankInfo = t;
                    cacheTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onSuccess(t, data);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (callback != null) {
                        callback.onError(msg);
                    }
                }
            }));
        }
    }

    public LifeWorldRankInfo getRankInfo() {
        return rankInfo;
    }

    public void clearCacheTime() {
        Log.i("999", "clearLifeWorldRankCacheTime: ");
        cacheTime = 0l;
    }

    public void resetRank() {
        // Replaces the model with an empty one and clears the time, so the next request always
        // fetches.
        rankInfo = new LifeWorldRankInfo();
        clearCacheTime();
    }


}
