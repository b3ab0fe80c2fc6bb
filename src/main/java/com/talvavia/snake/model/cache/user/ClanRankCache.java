/*
 * Keeps one in-memory copy of the clan rank list, seeded from a JSON string on disk and refreshed
 * from the server when asked to force or when the copy is older than the configured interval.
 * requestClanRank either answers from memory or fetches. Each successful fetch rewrites the disk
 * string, replaces the model and stamps the load time. getClanRank returns whatever is held, which
 * is null until a disk read or fetch succeeds.
 */
package com.talvavia.snake.model.cache.user;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvavia.snake.lib.util.storage.LocalStorage;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.social.rank.RankClanModel;
import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.request.rank.RankClanHandler;

/**
 * Description: 公会榜单
 */

public class ClanRankCache {

    private static ClanRankCache instance;
    private RankClanModel clanRank;
    /**
     * Load time in milliseconds. The disk read in the constructor leaves it at 0, so the first
     * non-forced request still goes to the server.
     */
    private long clanRankTime = 0;

    private ClanRankCache() {
        loadFromDisk();
    }

    public static ClanRankCache getInstance() {
        if (instance == null) {
            instance = new ClanRankCache();
        }
        return instance;
    }

    /**
     * Any read or Gson failure is swallowed, leaving clanRank unchanged.
     */
    private void loadFromDisk() {
        try {
            String clanRankStr = LocalStorage.read("rank_clan.a");
            if (!TextUtils.isEmpty(clanRankStr)) {
                clanRank = new Gson().fromJson(clanRankStr, RankClanModel.class);
            }
        } catch (Exception e) {
        }
    }

    public void requestClanRank(boolean force, final BaseHandler.ResultCallback<RankClanModel> callback) {
        int apiInterval = ConfigManager.getInstance().config.apiExpireConfig.top_list_v2.get_clan_top_list;
        // The configured interval is in seconds. For example, 300 gives 300000 ms, so a list
        // fetched 200 s ago is served from memory with null raw data.
        if (!force && clanRank != null && (System.currentTimeMillis() - clanRankTime < apiInterval * 1000)) {
            if (callback != null) {
                callback.onSuccess(clanRank, null);
            }
        } else {
            ServerApi.fetchClanRank(new RankClanHandler(new BaseHandler.ResultCallback<RankClanModel>() {
                @Override
                public void onSuccess(RankClanModel rankClanModel, String data) {
                    // The raw response string is stored before the model and time are updated. The
                    // next process start restores the list from it.
                    LocalStorage.write("rank_clan.a", data);
                    clanRank = rankClanModel;
                    clanRankTime = System.currentTimeMillis();
                    if (callback != null) {
                        callback.onSuccess(rankClanModel, data);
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

    public RankClanModel getClanRank() {
        return clanRank;
    }
}
