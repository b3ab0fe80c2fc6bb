/*
 * The type PayOrderResponseHandler reports to: progress goes to onStatusChanged, a no-op unless
 * overridden, and then success or failure follows.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.module.pay.order.PayOrderInfo;

public abstract class PayOrderCallbackAdapter {
    public void onStatusChanged(int status) {

    }

    public abstract void onSuccess(PayOrderInfo payOrderInfo);

    public abstract void onFail(String error);
}
