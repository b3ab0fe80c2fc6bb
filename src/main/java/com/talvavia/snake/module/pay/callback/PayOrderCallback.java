/*
 * Order placement result: success carries the order info, failure carries an error text, and
 * status updates are optional.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.module.pay.order.PayOrderInfo;

public abstract class PayOrderCallback {
    public void onStatusChanged(int status) {

    }

    public abstract void onSuccess(PayOrderInfo payOrderInfo);

    public abstract void onFail(String error);
}
