/*
 * Runnable that calls preloadGiftAnims on a captured gift list on whatever thread executes it;
 * preloadAllGifts submits it to NormalThreadPool.
 */
package com.talvavia.snake.model.gift;

import java.util.List;

final class GiftListLoadTask implements Runnable {
    private final GiftResourceManager manager;
    private final List gifts;

    private GiftListLoadTask(GiftResourceManager manager, List gifts) {
        this.manager = manager;
        this.gifts = gifts;
    }

    public static Runnable create(GiftResourceManager manager, List gifts) {
        return new GiftListLoadTask(manager, gifts);
    }

    @Override
    public void run() {
        this.manager.preloadGiftAnims(this.gifts);
    }
}
