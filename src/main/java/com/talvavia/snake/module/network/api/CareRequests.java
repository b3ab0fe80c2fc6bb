/*
 * Sends the social care and gift queries. Each pairs an ApiUrls endpoint with a handler that
 * delivers typed results to a BaseHandler.ResultCallback. Requests about another user carry that
 * user's id under target_uid. The gift log and the care total send no parameters.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.social.CareRecordInfo;
import com.talvavia.snake.model.entity.social.GiftRecord;
import com.talvavia.snake.model.entity.user.UserScoreInfo;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.handler.social.CareListHandler;
import com.talvavia.snake.module.network.handler.social.CareNumHandler;
import com.talvavia.snake.module.network.handler.social.CareRecordListHandler;
import com.talvavia.snake.module.network.handler.social.GiftReceiveListHandler;
import com.talvavia.snake.module.network.handler.social.GiftRecordHandler;
import com.talvavia.snake.module.network.handler.social.NewCareHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class CareRequests {

    public static void requestGiftRecords(BaseHandler.ResultCallback<GiftRecord> listener){
        // A fresh empty map is sent rather than null, the same as the other parameterless call in
        // this class.
        HttpRequester.send(ApiUrls.giftLogUrl, new HashMap<String, String>(),
                new GiftRecordHandler(listener));
    }

    public static void requestCareCount(String userId, BaseHandler.ResultCallback<Integer> listener){
        HashMap<String,String> param = new HashMap<>();
        param.put("target_uid", userId);
        HttpRequester.send(ApiUrls.careUrl, param, new NewCareHandler(listener));
    }

    public static void requestCareRecords(boolean zero,BaseHandler.ResultCallback<ArrayList<CareRecordInfo>> listener){
        HashMap<String,String> param = new HashMap<>();
        // The flag is inverted into text: zero=true sends need_data "0" and zero=false sends "1".
        param.put("need_data",zero?"0":"1");
        HttpRequester.send(ApiUrls.inspectCareListUrl,param,new CareRecordListHandler(listener));
    }

    public static void requestCareTotal(BaseHandler.ResultCallback<Integer> listener){
        // The result arrives as an Integer through CareNumHandler. Compare requestCareCount, which
        // also yields an Integer but asks about one target user through careUrl.
        HttpRequester.send(ApiUrls.newCareNumUrl, new HashMap<String, String>(), new CareNumHandler(listener));
    }

    /**
     * 获取某个用户的关注列表
     *
     */
    public static void requestCareInfo(String userId, BaseHandler.ResultCallback<ArrayList<UserScoreInfo.SocialInfo.CareInfo>> listener){
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", userId);
        // The list of CareInfo entries for that user is delivered through CareListHandler.
        HttpRequester.send(ApiUrls.careTopListUrl, params, new CareListHandler(listener));
    }

    public static void requestGiftRecordInfo(String userId, BaseHandler.ResultCallback<ArrayList<GiftRecord.RecordInfo>> listener){
        HashMap<String,String> param = new HashMap<>();
        param.put("target_uid",userId);
        // Uses the same target_uid key as the care requests, but the reply goes through
        // GiftReceiveListHandler as RecordInfo entries.
        HttpRequester.send(ApiUrls.userGiftListUrl,param,new GiftReceiveListHandler(listener));
    }
}
