/*
 * Defines the contract each article kind implements: a numeric id, its cache, the Type of its item
 * list, and a display name.
 */
package com.talvavia.snake.model.good.type;

import com.talvavia.snake.model.article.cache.ArticleCache;

import java.lang.reflect.Type;

public interface ArticleType {

    int getTypeId();

    /**
     * 获取仓库
     */
    ArticleCache getRepository();

    /**
     * 获取列表类型
     */
    Type getItemType();

    String getName();
}
