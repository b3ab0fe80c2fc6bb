/*
 * Adapts a callback that only needs the goods info to the ApplePayResultListener interface, so it
 * can be passed wherever that listener is expected. The reward item list from onPaySuccess is
 * dropped when the call is forwarded to onSuccess.
 */
package com.talvavia.snake.module.pay.callback;

import com.talvavia.snake.model.entity.article.AppleInfo;
import com.talvavia.snake.model.entity.system.RewardInfo;

import java.util.ArrayList;

public abstract class ApplePayCallback {
    /**
     * Returns null for a null callback instead of throwing, so an optional callback can be
     * converted directly.
     */
    public static ApplePayResultListener convert(ApplePayCallback payCallback) {
        return payCallback == null ? null : payCallback.convert();
    }

    public abstract void onSuccess(AppleInfo appleInfo);

    public abstract void onFail(String error);


    /**
     * Each call creates a new listener object that forwards to this instance, so the calls reach
     * this callback's overrides.
     */
    public ApplePayResultListener convert() {
        return new ApplePayResultListener() {
            @Override
            public void onPaySuccess(AppleInfo appleInfo, ArrayList<RewardInfo> items) {
                onSuccess(appleInfo);
            }

            @Override
            public void onPayFail(String error) {
                onFail(error);
            }
        };
    }
}
