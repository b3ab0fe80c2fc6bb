/*
 * Keeps one process-wide list of border configurations and looks up a border image URL by worth
 * level, scanning the items list inherited from ThreadSafeList.
 */
package com.talvavia.snake.model.article.store;

import com.talvavia.snake.model.article.cache.ThreadSafeList;
import com.talvavia.snake.model.entity.article.good.ArticleBorderConfig;

/**
 * 头像外框
 */

public class BorderConfigStore extends ThreadSafeList<ArticleBorderConfig> {

    private static volatile BorderConfigStore instance;

    /**
     * The volatile field and the second null check inside the lock mean that concurrent first
     * callers create only one instance.
     */
    public static BorderConfigStore getInstance() {
        if (instance == null) {
            synchronized (BorderConfigStore.class) {
                if (instance == null) {
                    instance = new BorderConfigStore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the URL of the first config met whose worth level matches, so later duplicates are
     * ignored; null means no match.
     */
    public String getUrlByWorthLevel(int worth_level){
        for(ArticleBorderConfig borderConfig : items){
            if(borderConfig.getWorth_level() == worth_level){
                return borderConfig.getUrl();
            }
        }
        return null;
    }
}
