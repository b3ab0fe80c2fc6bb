/*
 * Keeps an OGameDanmuView$1 and one DanmakuItem, and when run calls removeItem with that exact
 * item, so the removal waits until execution.
 */
package com.talvavia.snake.online.main.ui.over;

import com.talvavia.snake.module.chat.ui.widget.DanmakuItem;

final class DanmuItemRunnable implements Runnable {
    private final OGameDanmuView$1 list;
    private final DanmakuItem item;

    private DanmuItemRunnable(OGameDanmuView$1 list, DanmakuItem item) {
        this.list = list;
        this.item = item;
    }

    /**
     * This factory is the only public way to create an instance.
     */
    public static Runnable create(OGameDanmuView$1 list, DanmakuItem item) {
        return new DanmuItemRunnable(list, item);
    }

    @Override
    public void run() {
        list.removeItem(item);
    }
}
