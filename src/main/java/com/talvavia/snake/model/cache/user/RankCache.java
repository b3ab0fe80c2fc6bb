/*
 * Caches the province rank summary keyed by a rank key, seeded from a Gson-parsed disk copy.
 * requestRankInfo returns the held summary only when it is not forced, the key matches and the
 * time is within the configured interval; otherwise it fetches. A successful fetch persists the
 * raw response, records key and time, answers the caller and then passes the result to
 * MaxChallengerCache. requestRankList pages through a province list without any caching.
 */
package com.talvavia.snake.model.cache.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.model.entity.social.rank.RankListModel;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.request.rank.RankInfoHandler;
import com.talvavia.snake.module.request.rank.RankListHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 干啥的：榜单缓存管理器
 */

public class RankCache {

    //************* 缓存 *******************

    private static RankCache instance;

    // 榜单数据
    private RankInfo rankInfo = new RankInfo();
    /**
     * Zero until the first fetch, so the disk copy never counts as fresh on its own.
     */
    private long rankTime = 0;
    /**
     * Key of the held summary. It stays null after the disk load, so the first request for any key
     * fetches.
     */
    public String currentRankKey;


    //*************** 单例构造器 ***********************

    private RankCache() {
        loadFromDisk();
    }

    public static RankCache getInstance() {
        if (instance == null) {
            instance = new RankCache();
        }
        return instance;
    }

    private void loadFromDisk() {
        try {
            String s = LocalStorage.read("rank_v2.a");
            if (!TextUtils.isEmpty(s)) {
                // Parse or read failures are swallowed, keeping the empty default RankInfo.
                rankInfo = new Gson().fromJson(s, RankInfo.class);
            }
        } catch (Exception e) {
        }
    }

    //******************** 榜单列表 *****************

    public void requestRankList(int rankNum, final String rankKey, final BaseHandler.ResultCallback<RankListModel> callback) {
        ServerApi.fetchProvinceRank(rankNum, rankKey, new RankListHandler(new BaseHandler.ResultCallback<RankListModel>() {
            @Override
            public void onSuccess(RankListModel listModel, String data) {
                if (callback != null) {
                    // The callback's second argument carries rankKey instead of the raw response
                    // data, letting callers tell which key a result belongs to.
                    callback.onSuccess(listModel, rankKey);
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

    //******************** 加载榜单入口 *****************

    public void requestRankInfo(boolean force, final String rankKey, final BaseHandler.ResultCallback<RankInfo> callback) {
        int rankCacheSecond = ConfigManager.getInstance().config.apiExpireConfig.top_list_v2.get_top_list_v2;
        //本地没有数据、key不同、缓存过期或强制刷新时重新请求
        if (!force && rankInfo != null && TextUtils.equals(currentRankKey, rankKey) && (System.currentTimeMillis() - rankTime < rankCacheSecond * 1000)) {

            if (callback != null) {
                callback.onSuccess(rankInfo, null);
            }

        } else {
            ServerApi.fetchProvinceInfo(rankKey, new RankInfoHandler(new BaseHandler.ResultCallback<RankInfo>() {
                @Override
                public void onSuccess(RankInfo info, String data) {
                    LocalStorage.write("rank_v2.a", data);
                    rankInfo = info;
                    // The key and time are recorded only on success, so a failed request for a new
                    // key keeps the old summary and old key.
                    currentRankKey = rankKey;
                    rankTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onSuccess(rankInfo, data);
                    }
                    // The prime info is updated after the caller's callback has run.
                    MaxChallengerCache.getInstance().updatePrimeInfo(info);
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


    public RankInfo getRankInfo() {
        return rankInfo;
    }

    public List<ScoreInfo> getProvinceQualifyingList() {
        // Returns a new empty list when any level is missing, and the held list itself otherwise.
        boolean result = (rankInfo != null && rankInfo.provinceModel != null && rankInfo.provinceModel.qualifyingList != null);
        return result ? getInstance().getRankInfo().provinceModel.qualifyingList : new ArrayList<ScoreInfo>();
    }
}
