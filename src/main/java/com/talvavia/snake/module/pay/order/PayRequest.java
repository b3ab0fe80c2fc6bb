/*
 * Sends the two pay requests through HttpRequester.sendWithRetry. submitOrder posts goods,
 * platform, item and login values to the create-order URL and reports through
 * PayOrderResponseHandler. queryOrder posts one order id to the finished-check URL and reports
 * through RewardResponseHandler. Numbers are sent as strings built by concatenation.
 */
package com.talvavia.snake.module.pay.order;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.pay.callback.PayOrderCallbackAdapter;
import com.talvavia.snake.module.pay.callback.RewardCallback;

import java.util.HashMap;

/**
 * 发送订单请求的网络类
 */
public class PayRequest {
    /**
     * 发送下单请求
     *
     * @param builder      下单信息
     * @param openId       curLoginUser openid
     * @param openKey      curLoginUser openKey
     * @param pf           平台
     * @param pfKey        curLoginUser pfKey
     * @param loginType    登录类型
     * @param orderHandler 下单请求回调
     */
    public static void submitOrder(
            PayOrderBuilder builder,
            String openId,
            String openKey,
            String pf,
            String pfKey,
            int loginType,
            PayOrderCallbackAdapter orderHandler) {

        HashMap<String, String> param = new HashMap<>();
        // goods_id and pay_platform are always sent; for example, an unset payPlatform goes out as
        // "-1".
        param.put("goods_id", builder.appleInfo.goods_id + "");
        param.put("pay_platform", builder.payPlatform + "");
        // The item keys use different sentinels: item_type is dropped only for -1 and item_id only
        // for -10, so the builder defaults (itemType 0, itemId -1) send both keys.
        if (builder.itemType != -1) {
            param.put("item_type", builder.itemType + "");
        }
        if (builder.itemId != -10) {
            param.put("item_id", builder.itemId + "");
        }
        // Login values are put in as given. The builder's payType, platformCode, needLogin,
        // channel and extraInfo are not part of this request.
        param.put("open_id", openId);
        param.put("open_key", openKey);
        param.put("pf", pf);
        param.put("pf_key", pfKey);
        param.put("login_type", loginType + "");
        HttpRequester.sendWithRetry(
                ApiUrls.createOrderUrl,
                param,
                new PayOrderResponseHandler(orderHandler)
        );
    }

    /**
     * ApplePayManager calls this once for each polling attempt.
     */
    public static void queryOrder(String orderId, RewardCallback callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("order_id", orderId);
        HttpRequester.sendWithRetry(
                ApiUrls.checkOrderFinishedUrl,
                param,
                new RewardResponseHandler(callback)
        );
    }
}
