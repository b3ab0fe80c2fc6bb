/*
 * Sends lottery requests: playing a round, submitting a winner's postal details and reading the
 * current lottery state. Each method fills a map with the logged-in uid from LoginUserStore plus
 * its own fields. It then hands the map to HttpRequester.sendWithRetry with a callback wrapper for
 * the parsed reply.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryAddressModel;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryGameResultModel;
import com.talvavia.snake.model.entity.activity.lotterygame.LotteryStateModel;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.net.lottery.SimpleCallback;
import com.talvavia.snake.module.net.lottery.LotteryGameResultCallback;
import com.talvavia.snake.module.net.lottery.LotteryStateCallback;

import java.util.HashMap;

public class LotteryApi {

    public static void playLottery(int isFree, int mode, int cost,
                                   BaseHandler.ResultCallback<LotteryGameResultModel> callback) {
        HashMap<String, String> map = new HashMap<String, String>();

        // Playing needs both uid and sid from LoginUserStore; the other two calls send only uid.
        map.put("uid", LoginUserStore.getUid());
        map.put("sid", LoginUserStore.getSid());

        // Parameter names differ from the server fields: isFree is sent as is_free, cost as
        // currency_type and mode as num. For example, playLottery(1, 10, 2, cb) sends is_free=1,
        // num=10, currency_type=2.
        map.put("is_free", String.valueOf(isFree));
        map.put("currency_type", String.valueOf(cost));
        map.put("num", String.valueOf(mode));

        HttpRequester.sendWithRetry(ApiUrls.joinLotteryUrl, map, new LotteryGameResultCallback(callback));
    }

    /**
     * 提交中奖地址
     */
    public static void submitLotteryAddress(LotteryAddressModel lotteryAddreModel, SimpleCallback.Listener callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginUserStore.getUid());
        // Reads name, address and telephone directly from the model, so the model must be non-null
        // or this line throws NullPointerException.
        map.put("name", lotteryAddreModel.name);
        map.put("address", lotteryAddreModel.address);
        map.put("telephone", lotteryAddreModel.telephone);

        HttpRequester.sendWithRetry(ApiUrls.uploadUserAddressUrl, map,
                new SimpleCallback(callback));
    }

    /**
     * 拉取抽奖状态
     */
    public static void fetchLotteryState(BaseHandler.ResultCallback<LotteryStateModel> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Only uid is sent. LotteryStateCallback turns the reply into a LotteryStateModel for the
        // callback.
        map.put("uid", LoginUserStore.getUid());

        HttpRequester.sendWithRetry(ApiUrls.lotteryStateUrl, map,
                new LotteryStateCallback(callback));
    }

}
