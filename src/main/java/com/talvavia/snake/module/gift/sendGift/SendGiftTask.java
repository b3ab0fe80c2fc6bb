/*
 * Wraps opening the send-gift view in a Runnable, so the stored context and store-item holder
 * reach SendGiftView.open only when the task is run.
 */
package com.talvavia.snake.module.gift.sendGift;

import android.content.Context;

import com.talvavia.snake.module.home.main.event.store.StoreItemHolder;

final class SendGiftTask implements Runnable {
    private final Context context;
    private final StoreItemHolder callback;

    private SendGiftTask(Context context, StoreItemHolder callback) {
        this.context = context;
        this.callback = callback;
    }

    public static Runnable create(Context context, StoreItemHolder callback) {
        return new SendGiftTask(context, callback);
    }

    @Override public void run() {
        SendGiftView.open(context, callback);
    }
}
