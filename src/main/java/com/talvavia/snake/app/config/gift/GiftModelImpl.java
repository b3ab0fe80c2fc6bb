/*
 * Lets gift wrappers expose an id, compare themselves by id and return the underlying GiftModel.
 */
package com.talvavia.snake.app.config.gift;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;

public interface GiftModelImpl {

    int getId();

    boolean equalWithId(int id);

    GiftModel get();

}
