/*
 * Holds the top-three uids and the lowest challenger score for the world qualifying list.
 * updatePrimeInfo derives these from a rank list fetched by RankCache and edits the held object in
 * place. loadMaxChallenger replaces the whole object from its own request when the configured
 * lifetime has passed. getMaxChallengerInfo returns whichever object is currently held.
 */
package com.talvavia.snake.model.cache.user;

import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.entity.game.ScoreInfo;
import com.talvavia.snake.model.entity.social.rank.RankInfo;
import com.talvavia.snake.model.entity.social.rank.RankMaxChallengerInfo;
import com.talvavia.snake.module.network.api.RaceRequests;
import com.talvavia.snake.module.network.handler.request.MaxChallengerHandler;

import java.util.List;

/**
 * Description:   榜首与挑战者信息缓存
 */
public class MaxChallengerCache {
    private static MaxChallengerCache instance;
    private RankMaxChallengerInfo maxChallengerInfo = new RankMaxChallengerInfo();
    private long maxChallengerTime = 0;

    //*************** 单例构造器 ***********************

    private MaxChallengerCache() {
    }

    public static MaxChallengerCache getInstance() {
        if (instance == null) {
            instance = new MaxChallengerCache();
        }
        return instance;
    }

    public void updatePrimeInfo(RankInfo rankInfo) {
        // 拿到前三名
        if (rankInfo == null || rankInfo.worldModel == null || rankInfo.worldModel.qualifyingList == null) {
            return;
        }
        List<ScoreInfo> tmp_list = rankInfo.worldModel.qualifyingList;
        int size = tmp_list.size();
        // Lists with fewer than three entries leave prime_list and lowest_star as they were.
        if (size >= 3) {
            // 更新存储
            maxChallengerInfo.prime_list.clear();
            for (int i = 0; i < size && i < 3; i++) {
                maxChallengerInfo.prime_list.add(tmp_list.get(i).uid);
            }
            // 最低分
            int limit_king_range = ConfigManager.getInstance().getRankConfig().prime_king_range;
            // 防止数组越界
            if (size < limit_king_range) {
                limit_king_range = size;
            }
            // Scanning from the bottom of that range upward, the first challenger found sets
            // lowest_star. With no challenger, the previous value stays.
            for (int i = limit_king_range - 1; i >= 0; i--) {
                ScoreInfo info = tmp_list.get(i);
                if (info.isChallenger()) {
                    maxChallengerInfo.lowest_star = info.score;
                    break;
                }
            }
        }
    }

    // 加载王和星值
    public void loadMaxChallenger(final MaxChallengerHandler.MaxChallengerCallback callback) {
        // Within the lifetime the method returns without calling callback at all, so callers get
        // no reply for a cache hit. The time starts at 0, so the first call fetches.
        if (System.currentTimeMillis() - maxChallengerTime < ConfigManager.getInstance().config.apiExpireConfig.score_api.get_prime_info * 1000) {
            return;
        }

        RaceRequests.requestMaxChallenger(new MaxChallengerHandler.MaxChallengerCallback() {
            @Override
            public void onChallenger(RankMaxChallengerInfo info) {
                // The server object replaces the held one, including any prime_list set by
                // updatePrimeInfo.
                maxChallengerInfo = info;
                maxChallengerTime = System.currentTimeMillis();
                if (callback != null) {
                    callback.onChallenger(info);
                }
            }

            @Override
            public void onError(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });

    }

    public RankMaxChallengerInfo getMaxChallengerInfo() {
        return maxChallengerInfo;
    }

}
