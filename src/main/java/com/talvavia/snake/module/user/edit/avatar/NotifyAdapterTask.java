/*
 * Runnable that passes a URL collection back to HeadIconAdapter.updateUrls, used to retry a list
 * update that came in while the strip was laying out.
 */
package com.talvavia.snake.module.user.edit.avatar;

import java.util.Collection;

final class NotifyAdapterTask implements Runnable {
    private final HeadIconPanelView.HeadIconAdapter adapter;
    private final Collection urls;

    private NotifyAdapterTask(HeadIconPanelView.HeadIconAdapter adapter, Collection urls) {
        this.adapter = adapter;
        this.urls = urls;
    }

    public static Runnable create(HeadIconPanelView.HeadIconAdapter adapter, Collection urls) {
        return new NotifyAdapterTask(adapter, urls);
    }

    @Override
    public void run() {
        adapter.updateUrls(urls);
    }
}
