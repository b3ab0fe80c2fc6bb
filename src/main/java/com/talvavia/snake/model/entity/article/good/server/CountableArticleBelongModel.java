package com.talvavia.snake.model.entity.article.good.server;

/**
 * Currency and Prop belongInfo
 */
public class CountableArticleBelongModel {
    /**
     * Identifies a currency or prop, with num holding the owned count.
     */
    public int id;
    public int num;
    public int type;
}
