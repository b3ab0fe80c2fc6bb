/*
 * Turns the create-order reply into a PayOrderInfo and reports it to a PayOrderCallbackAdapter.
 * Progress updates go to onStatusChanged, a parsed data object goes to onSuccess, and request
 * errors go to onFail with the error text.
 */
package com.talvavia.snake.module.pay.order;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.module.pay.callback.PayOrderCallbackAdapter;

/**
 * 支付下单接口
 */
public class PayOrderResponseHandler extends BaseHandler {

    PayOrderCallbackAdapter mCallback;


    public PayOrderResponseHandler(PayOrderCallbackAdapter callback) {
        this.mCallback = callback;
    }

    @Override
    public void onProgress(int message, int progress) {
        super.onProgress(message, progress);
        // Only the progress value is passed on; the message code stays with BaseHandler.
        mCallback.onStatusChanged(progress);
    }

    @Override
    public void handleData(JsonObject result) {
        // data and order_id must be present, or these Gson calls throw before any callback runs.
        // prepay_id, other_openid and url_params fall back to "".
        JsonObject data = result.get("data").getAsJsonObject();
        String orderId = data.get("order_id").getAsString();
        String prepayId = data.has("prepay_id") ? data.get("prepay_id").getAsString() : "";
        String otherOpenId = data.has("other_openid") ? data.get("other_openid").getAsString() : "";
        String urlParams = data.has("url_params") ? data.get("url_params").getAsString() : "";

        PayOrderInfo orderInfo = new PayOrderInfo();
        orderInfo.orderId = orderId;
        orderInfo.prepayId = prepayId;
        orderInfo.otherOpenId = otherOpenId;
        orderInfo.urlParams = urlParams;

        mCallback.onSuccess(orderInfo);
    }

    @Override
    public void handleError(String error, JsonObject result) {
        mCallback.onFail(error);
    }
}
