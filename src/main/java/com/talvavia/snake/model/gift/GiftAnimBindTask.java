/*
 * Captures the arguments of one loadGiftAnim call so that fetchGiftAnim can run that blocking load
 * on a NormalThreadPool thread. The callback therefore fires on the worker thread, not on the
 * thread that called fetchGiftAnim.
 */
package com.talvavia.snake.model.gift;

import com.talvavia.snake.model.entity.article.good.articleModel.GiftModel;
import com.talvavia.snake.module.network.api.BaseHandler;

final class GiftAnimBindTask implements Runnable {
    private final GiftResourceManager manager;
    private final GiftModel model;
    private final int index;
    private final boolean forceReload;
    private final BaseHandler.ResultCallback callback;

    private GiftAnimBindTask(GiftResourceManager manager, GiftModel model, int index, boolean forceReload, BaseHandler.ResultCallback callback) {
        this.manager = manager;
        this.model = model;
        this.index = index;
        this.forceReload = forceReload;
        this.callback = callback;
    }

    public static Runnable create(GiftResourceManager manager, GiftModel model, int index, boolean forceReload, BaseHandler.ResultCallback callback) {
        return new GiftAnimBindTask(manager, model, index, forceReload, callback);
    }

    @Override
    public void run() {
        this.manager.loadGiftAnim(this.model, this.index, this.forceReload, this.callback);
    }
}
