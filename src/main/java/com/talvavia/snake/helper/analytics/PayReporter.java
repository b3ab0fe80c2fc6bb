/*
 * Static helpers that each report one payment stage under a fixed event name. Two of the stages
 * also pass the goods and payment types as string parameters, while the order screen sends a bare
 * event.
 */
package com.talvavia.snake.helper.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The steps of a payment, for usage statistics; handed to {@link Analytics}.
 */
public class PayReporter {

    public static void reportShowOrderUi(Context context) {
        Analytics.trackEvent(context, "pay_show_order_ui");
    }

    public static void reportShowPayUi(Context context, int goodsPayType, int payType) {
        Analytics.trackEventWithParams(context, "pay_show_pay_ui", params(goodsPayType, payType));
    }

    public static void reportPaySuccess(Context context, int goodsPayType, int payType) {
        Analytics.trackEventWithParams(context, "pay_success", params(goodsPayType, payType));
    }

    /**
     * Builds a new map on each call. For example, 2 and 1 give goods_pay_type=2 and pay_type=1.
     */
    private static Map<String, String> params(int goodsPayType, int payType) {
        Map<String, String> params = new HashMap<>();
        params.put("goods_pay_type", String.valueOf(goodsPayType));
        params.put("pay_type", String.valueOf(payType));
        return params;
    }
}
