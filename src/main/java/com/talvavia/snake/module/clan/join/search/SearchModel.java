/*
 * Holds the state shared by the search view and presenter: the clan ranking, the recommendation
 * info, and the last keyword with the clan it found. The recommendation paging indexes and time
 * persist in SnakePrefs through loadRecommendCache and saveRecommendCache.
 */
package com.talvavia.snake.module.clan.join.search;

import com.talvavia.snake.helper.prefs.SnakePrefs;
import com.talvavia.snake.model.entity.social.clan.ClanInfo;
import com.talvavia.snake.model.entity.social.clan.ClanRecommendInfo;
import com.talvavia.snake.model.entity.social.clan.ClanScoreInfo;
import com.talvavia.snake.model.entity.social.rank.RankClanModel;

import java.util.ArrayList;
import java.util.List;

public class SearchModel {
    /**
     * Starts non-null, and setRankModel refuses null, so the getters normally find an object.
     */
    public RankClanModel rankModel = new RankClanModel();
    /**
     * Replaced whole by each non-null server response in the presenter.
     */
    public ClanRecommendInfo recommendInfo = new ClanRecommendInfo();
    public String lastKeyword; // 上次搜索的关键词
    public ClanInfo selectedClan;

    /**
     * A null argument keeps the previous ranking, so a failed or empty fetch can't clear the
     * lists.
     */
    public void setRankModel(RankClanModel model) {
        if (model != null) {
            rankModel = model;
        }
    }

    /**
     * A null list counts as empty, the same as a list with no entries.
     */
    public boolean isRecommendEmpty() {
        return recommendInfo.clanList == null || recommendInfo.clanList.isEmpty();
    }

    public List<ClanInfo> getRecommendClans() {
        return recommendInfo.clanList;
    }

    public void loadRecommendCache() {
        SnakePrefs snakePrefs = SnakePrefs.getInstance();

        // The stored keys default to 0 when nothing has been saved yet.
        recommendInfo.friend_index = snakePrefs.getInt("clan_recommend_friend_index", 0);
        recommendInfo.world_index = snakePrefs.getInt("clan_recommend_world_index", 0);
        recommendInfo.time = snakePrefs.getLong("clan_recommend_time", 0);
    }

    public void saveRecommendCache() {
        SnakePrefs snakePrefs = SnakePrefs.getInstance();
        snakePrefs.setInt("clan_recommend_friend_index", recommendInfo.friend_index);
        snakePrefs.setInt("clan_recommend_world_index", recommendInfo.world_index);
        snakePrefs.setLong("clan_recommend_time", recommendInfo.time);
    }

    public List<ClanScoreInfo> getWorldRank() {
        // Returns the model's own list when present. Otherwise a new empty list is returned, so
        // callers never get null.
        if (rankModel != null && rankModel.worldList != null) {
            return rankModel.worldList;
        }

        return new ArrayList<>();
    }

    public List<ClanScoreInfo> getTotalRank() {
        if (rankModel != null && rankModel.totalList != null) {
            return rankModel.totalList;
        }

        return new ArrayList<>();
    }
}
