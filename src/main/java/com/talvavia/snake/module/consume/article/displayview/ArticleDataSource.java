/*
 * Supplies the items and the empty-list text for each display type.
 */
package com.talvavia.snake.module.consume.article.displayview;

import java.util.List;

public interface ArticleDataSource {
    public List getItems(int type);
    public String getEmptyDesc(int type);
}
