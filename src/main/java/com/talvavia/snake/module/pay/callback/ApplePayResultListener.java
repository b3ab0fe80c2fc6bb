package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

/**
 * 苹果商品支付结果回调
 */
public interface ApplePayResultListener {
    /**
     * 支付成功回调
     *
     * @param info 商品信息
     * @param items 获得的道具
     */
    void onPaySuccess(AppleInfo info, ArrayList<RewardInfo> items);

    /**
     * 支付失败
     *
     * @param error 失败原因
     */
    void onPayFail(String error);
}
