/*
 * Contract between the appearance detail presenter and its page: the view it drives and takes a
 * Context from, and the source of the level items it searches.
 */
package com.talvavia.snake.module.consume.article.base.detail.action;

import android.content.Context;

import java.util.List;

public interface ArticleDetailContract
{
    interface ArticleDetailView
    {
        void onConfirm();
        void onCancel();
        void refresh();
        void close();
        void openAssemble();
        void showLoading();
        Context getContext();
    }

    interface ArticleItemProvider<T>
    {
        List<? extends T> getItems();
    }
}
