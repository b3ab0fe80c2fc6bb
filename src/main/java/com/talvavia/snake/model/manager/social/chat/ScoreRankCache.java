package com.talvavia.snake.model.manager.social.chat;

import com.talvavia.snake.model.cache.user.LifeWorldRankCache;

/**
 * The score ranking shown for the logged-in account, reloaded when the user changes.
 */
public class ScoreRankCache {

    private static final ScoreRankCache instance = new ScoreRankCache();

    public static ScoreRankCache getInstance() {
        return instance;
    }

    /**
     * Drops the previous account's ranking, so the next request fetches the current one.
     */
    public void load() {
        LifeWorldRankCache.getInstance().resetRank();
    }
}
