/*
 * Wraps an order callback in a Runnable, so ChannelPayApi can post its payment-control failure to
 * MainThreadExecutor. When run, it calls ChannelPayApi.notifyPayError.
 */
package com.talvavia.snake.module.pay.channel;

import com.talvavia.snake.module.pay.callback.PayOrderCallbackAdapter;

final class PayErrorRunnable implements Runnable {

    private final PayOrderCallbackAdapter callback;

    private PayErrorRunnable(PayOrderCallbackAdapter callback) {
        this.callback = callback;
    }

    public static Runnable create(PayOrderCallbackAdapter callback) {
        return new PayErrorRunnable(callback);
    }

    @Override
    public void run() {
        ChannelPayApi.notifyPayError(callback);
    }
}
