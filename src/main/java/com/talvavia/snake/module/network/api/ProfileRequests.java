/*
 * Sends the profile and account requests. Each builds a string map and hands it to HttpRequester
 * with a handler that wraps the listener. Birth date, birthplace, avatar and box id updates all go
 * through postProfile, so they share updateUserInfoUrl and SessionCallback. Nickname and signature
 * use their own URLs with SimpleHandler. requestPayState is the only method that parses its reply
 * inline, using an anonymous GenericResponseHandler.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.misc.NotifySettings;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.callback.UserInfoLoginCallback;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.net.handler.base.GenericResponseHandler;
import com.talvavia.snake.module.network.api.user.BalanceCallback;
import com.talvavia.snake.module.network.api.user.RemainCountCallback;
import com.talvavia.snake.module.network.api.user.UserInfoCallback;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 平台和profile有关的接口汇总包装
 *
 */
public class ProfileRequests {

    public static void requestPriceGoods(int sex, int price, BaseHandler.ResultCallback<Integer> listener){
        // This is a raw HashMap, so the compiler checks neither key nor value types.
        HashMap params = new HashMap();
        // sex+"" converts the int to decimal text, the same result String.valueOf gives on the
        // next line.
        params.put("gender",sex+"");
        params.put("price",String.valueOf(price));
        // Gender and price go to updateGenderUrl, and the reply is delivered as an Integer through
        // RemainCountCallback.
        HttpRequester.send(ApiUrls.updateGenderUrl,params,new RemainCountCallback(listener));
    }

    /**
     * 修改用户某个开关值
     */
    public static void updateProfileField(NotifySettings.NotifyOption option, SimpleHandler.SimpleCallback listener){
        HashMap<String, String> params = new HashMap<>();
        // The option's toString is the key and NotifySettings supplies its value, so each call
        // changes exactly one setting.
        params.put(option.toString(),NotifySettings.getOptionValueString(option));
        HttpRequester.send(ApiUrls.updateGameSettingUrl, params, new SimpleHandler(listener));
    }

    public static void requestUserGoods(BalanceCallback.BalanceListener listener){
        HashMap<String,String> params = new HashMap<>();
        // Sends no parameters, and the balance arrives through BalanceCallback.
        HttpRequester.send(ApiUrls.userCoinUrl,params,new BalanceCallback(listener));
    }


    public static void requestPayState(BaseHandler.ResultCallback<List<Integer>> listener){
        HashMap<String,String> params = new HashMap<>();
        // The anonymous handler overrides parseData so the reply becomes a List of Integer built
        // from goods_list.
        HttpRequester.send(ApiUrls.userPayStateUrl,params,new GenericResponseHandler(listener) {
            @Override
            public Object parseData(JsonObject dataObj) {
                return parseGoods(dataObj);
            }

            public List<Integer> parseGoods(JsonObject payMap) {
                List<Integer> goodsList = new ArrayList<>();
                // A null object or a missing "data" key yields an empty list instead of null, so
                // callers can iterate without a null check.
                if(payMap == null || !payMap.has("data") || payMap.get("data") == null) {
                    return goodsList;
                }
                JsonObject dataMap = payMap.get("data").getAsJsonObject();
                // A data object without goods_list also yields the empty list.
                if (!dataMap.has("goods_list")) {
                    return goodsList;
                }

                Gson gson = new Gson();
                // The TypeToken keeps the generic List<Integer> type for Gson. For example,
                // {"data":{"goods_list":[3,7]}} gives the list [3, 7].
                Type type = new TypeToken<List<Integer>>(){}.getType();
                goodsList = gson.fromJson(dataMap.get("goods_list"), type);
                return goodsList;
            }
        });
    }


    public static void requestCommentReward(RewardParseHandler.RewardListCallback rewardListCallback) {
        HashMap<String,String> params = new HashMap<>();
        // The reward list reaches the caller through RewardParseHandler.
        HttpRequester.send(ApiUrls.commentRewardUrl, params, new RewardParseHandler(rewardListCallback));
    }

    public static void requestLoginInfo(LoginCallback2 listener) {
        HashMap<String, String> params = new HashMap<>();
        // Loads the logged-in user's info with no parameters and answers through
        // UserInfoLoginCallback.
        HttpRequester.send(ApiUrls.userInfoUrl,params,new UserInfoLoginCallback(listener));
    }

    public static void requestTargetUser(String userId, UserInfoListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", userId);
        // Another user's info, keyed by target_uid, is delivered through UserInfoCallback.
        HttpRequester.send(ApiUrls.targetUserInfoUrl, params, new UserInfoCallback(listener));
    }

    public static void updateNickname(String nickname, SimpleHandler.SimpleCallback listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        HttpRequester.send(ApiUrls.updateNicknameUrl, params, new SimpleHandler(listener));
    }

    /**
     * 修改出生日期
     */
    public static void updateAge(String date, SessionCallback.SessionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("age", date);
        // Sends only the age key. postProfile supplies the URL and the SessionCallback.
        postProfile(params, listener);
    }

    /**
     * 修改出生地
     */
    public static void updateProvinceCity(String provinceCode, String cityCode, SessionCallback.SessionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("province", provinceCode);
        params.put("city", cityCode);
        // Province and city go in one request, so both change together.
        postProfile(params, listener);
    }

    /**
     * Public, so a caller can combine several profile keys into one map. The whole map is passed
     * to updateUserInfoUrl with a SessionCallback.
     */
    public static void postProfile(HashMap<String, String> params, SessionCallback.SessionListener listener) {
        HttpRequester.send(ApiUrls.updateUserInfoUrl, params, new SessionCallback(listener));
    }

    /**
     * 修改签名
     */
    public static void updateSignature(String signature, SimpleHandler.SimpleCallback listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("signature", signature);
        // Unlike the postProfile updates, the signature uses its own URL and a SimpleHandler.
        HttpRequester.send(ApiUrls.updateSignatureUrl, params, new SimpleHandler(listener));
    }

    public static void updateAvatar(String imageId, SessionCallback.SessionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("avatar", imageId);
        postProfile(params, listener);
    }

    public static void updateBoxId(String subscriptionId, SessionCallback.SessionListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("box_id", subscriptionId);
        // box_id carries the subscriptionId argument unchanged.
        postProfile(params, listener);
    }

}
