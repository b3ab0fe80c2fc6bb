/*
 * Holds DataListener, which receives a loaded item list with its type.
 */
package com.talvavia.snake.module.consume.article.displayview;

import java.util.List;

/**
 * 包含各种回调接口
 */
public class ArticleDisplayCallbacks {
    public interface DataListener{
        public void showItems(List items,int type);
    }
}
