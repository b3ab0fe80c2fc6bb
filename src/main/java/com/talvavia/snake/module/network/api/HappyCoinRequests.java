/*
 * Sends the happy coin requests. The two queries go through HttpRequester.sendSimple with no
 * parameter map, and the purchase sends its id and money type through send.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.robcoin.net.RobCoinNumHandler;
import com.talvavia.snake.module.robcoin.net.RobCoinRankHandler;
import com.talvavia.snake.module.robcoin.net.RobCoinStatusHandler;

import java.util.HashMap;

/**
 * happy coin
 *
 */
public class HappyCoinRequests {

    /**
     * 获取抢金币信息
     */
    public static void requestHappyCoinInfo(BaseHandler.ResultCallback listener){
        // The listener is a raw ResultCallback, so the compiler checks no result type.
        HttpRequester.sendSimple(ApiUrls.happyTopListUrl,new RobCoinRankHandler(listener));
    }

    /**
     * 领取happy coin红点
     */
    public static void requestHappycoinLowIncome(RobCoinNumHandler.NumCallback listener) {
        HttpRequester.sendSimple(ApiUrls.happycoinLowIncomeUrl,new RobCoinNumHandler(listener));
    }

    /**
     * 买happycoin
     */
    public static void buyHappyCoin(String idString, String typeStr, RobCoinStatusHandler.StatusCallback listener){
        HashMap<String,String> params = new HashMap<>();
        params.put("happycoin_id",idString);
        params.put("money_type",typeStr);
        // Both strings are sent as given, and the outcome reaches the caller through
        // RobCoinStatusHandler.
        HttpRequester.send(ApiUrls.buyHappycoinUrl,params,new RobCoinStatusHandler(listener));
    }

}
