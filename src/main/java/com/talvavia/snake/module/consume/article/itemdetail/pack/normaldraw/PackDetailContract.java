/*
 * Defines what the presenter needs from its page: closing it and a Context.
 */
package com.talvavia.snake.module.consume.article.itemdetail.pack.normaldraw;

import android.content.Context;

public interface PackDetailContract {
    interface PageView {
        void close();
        Context getContext();
    }
}
