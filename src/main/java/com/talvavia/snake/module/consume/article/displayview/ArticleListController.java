/*
 * Connects a data source to a listener: loadPage fetches the items for a type and passes them
 * straight to showItems on the same call, and getEmptyDesc forwards the empty-list text.
 */
package com.talvavia.snake.module.consume.article.displayview;

import java.util.List;

public class ArticleListController {

    ArticleDisplayCallbacks.DataListener listener;

    ArticleDataSource dataSource;

    public ArticleListController(ArticleDisplayCallbacks.DataListener articleDisplayView,ArticleDataSource dataSource) {
        this.listener = articleDisplayView;
        this.dataSource = dataSource;
    }

    public void loadPage(int type) {
        List items = dataSource.getItems(type);
        //回调给view层
        listener.showItems(items,type);
    }



    public String getEmptyDesc(int showType) {
        return dataSource.getEmptyDesc(showType);
    }

}
