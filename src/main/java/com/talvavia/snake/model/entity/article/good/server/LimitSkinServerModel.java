/*
 * Plain int fields for a skin id with its expire and remain times.
 */
package com.talvavia.snake.model.entity.article.good.server;

public class LimitSkinServerModel {
    public int expire_time;
    public int remain_time;
    public int skin_id;
}
