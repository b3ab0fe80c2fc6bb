/*
 * Caches the season rank result (name, rank, title, level) after the first successful fetch.
 * fetchRankSeason answers from these fields once loaded is set and the rank is not -1, and fetches
 * otherwise.
 */
package com.talvavia.snake.model.cache.user;

import com.talvavia.snake.module.network.ServerApi;
import com.talvavia.snake.module.network.handler.SeasonRankHandler;

/**
 * Description: 赛季数据
 */

public class RankSeasonCache {

    private static RankSeasonCache instance;

    private boolean loaded = false;
    private int cachedRank = -1;
    private String cachedName;
    private String cachedTitle;
    private int cachedLevel = -1;
    private RankSeasonCache(){
    }

    public static RankSeasonCache getInstance(){
        if(instance == null){
            instance = new RankSeasonCache();
        }

        return instance;
    }

    public void fetchRankSeason(final SeasonRankHandler.SeasonRankListener listener) {
        // A fetched rank of -1 never counts as cached, so every call then fetches again. The
        // listener must be non-null on both paths.
        if (loaded && cachedRank != -1) {
            listener.onSuccess(cachedName, cachedRank, cachedTitle, cachedLevel);
            return;
        }

        ServerApi.fetchTopRank(new SeasonRankHandler.SeasonRankListener() {
            @Override
            public void onFailure(String msg) {
                listener.onFailure(msg);
            }

            @Override
            public void onSuccess(String name, int rank, String title, int level) {
                cachedName = name;
                cachedRank = rank;
                cachedTitle = title;
                cachedLevel = level;

                listener.onSuccess(name, rank, title, level);
                // loaded is set only after the listener returns, so an exception thrown by the
                // listener leaves the fields stored but unused.
                loaded = true;
            }
        });
    }

}
