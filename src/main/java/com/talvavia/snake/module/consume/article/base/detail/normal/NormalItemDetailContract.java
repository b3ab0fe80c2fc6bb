/*
 * Calls a normal-item presenter makes back on its page: close it, report a purchase, refresh it,
 * and supply a Context.
 */
package com.talvavia.snake.module.consume.article.base.detail.normal;

import android.content.Context;

public interface NormalItemDetailContract {
    interface NormalItemDetailView
    {
        void close();
        void onBuySuccess();
        void onRefresh();
        Context getContext();
    }
}
