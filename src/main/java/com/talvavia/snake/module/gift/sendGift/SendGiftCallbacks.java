/*
 * Declares the one callback through which GiftSendController reports a send's outcome.
 */
package com.talvavia.snake.module.gift.sendGift;

public interface SendGiftCallbacks {
    interface SendResultListener {
        void onSendResult(boolean isSuccess);
    }
}
