/*
 * Asks the server for the rewards of one pack, identified by its code, and returns them as a list
 * of RewardInfo through RawRewardListHandler.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.HttpRequester;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取多个包奖励
 *
 */
public class PackRewardRequests {

    public static void requestPackRewards(String packCode, BaseHandler.ResultCallback<ArrayList<RewardInfo>> listener){
        HashMap<String,String> params = new HashMap<>();
        // The code is sent unchanged as pack_code.
        params.put("pack_code",packCode);
        HttpRequester.send(ApiUrls.packRewardUrl,params,new RawRewardListHandler(listener));
    }
}
