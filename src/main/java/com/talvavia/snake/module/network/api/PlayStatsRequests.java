/*
 * Two parameterless requests. One goes to checkInUrl and answers through RewardResponseHandler,
 * and the other goes to checkInStateUrl and answers through SignInStateHandler.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.handler.signin.RewardResponseHandler;
import com.talvavia.snake.module.network.handler.signin.SignInStateHandler;

import java.util.HashMap;

/**
 * check-in相关api汇总
 *
 */
public class PlayStatsRequests {

    /*领取游戏时长奖励*/
    public static void requestPlayStats(RewardResponseHandler.RewardListener listener){
        HashMap<String,String> params = new HashMap<>();
        // An empty map is sent rather than null, and no field in it identifies the user.
        HttpRequester.send(ApiUrls.checkInUrl,params,new RewardResponseHandler(listener));
    }
    /*游戏时长界面信息*/
    public static void requestPlayDetail(SignInStateHandler.SignInStateListener listener) {
        HashMap<String,String> params = new HashMap<>();
        HttpRequester.send(ApiUrls.checkInStateUrl,params,new SignInStateHandler(listener));
    }
}
