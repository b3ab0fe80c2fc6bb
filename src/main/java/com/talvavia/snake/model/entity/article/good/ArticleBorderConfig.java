/*
 * Holds a border URL and a worth level, exposed through read-only getters.
 */
package com.talvavia.snake.model.entity.article.good;

public class ArticleBorderConfig {
    String url;

    public String getUrl() {
        return url;
    }

    public int getWorth_level() {
        return worth_level;
    }

    int worth_level;
}
