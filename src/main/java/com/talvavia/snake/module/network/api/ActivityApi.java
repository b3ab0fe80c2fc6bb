/*
 * Static entry points for event, reward, piece, banner, red-pack, recall and share-state requests.
 * Each method fills a string-to-string HashMap of form fields and hands it, with an endpoint from
 * ApiUrls, to HttpRequester.sendWithRetry. Field values come from the method's arguments or, for
 * some methods, from LoginUserStore or UserPrefs. A response handler built around the caller's
 * callback turns the reply into a typed model. Several reward endpoints share
 * RewardListResultHandler, and fetchPackInfo parses its reply inline through parsePackInfo. The
 * class has no fields, so the methods can be called in any order.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.activity.activity.ActivityModel;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.api.activity.ActivityCallback;
import com.talvavia.snake.module.network.api.activity.RewardListCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.talvavia.snake.app.config.activity.SpringShareStateModel;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.model.entity.activity.SpringRedPackInfo;
import com.talvavia.snake.model.entity.activity.home.HomePieceInfo;
import com.talvavia.snake.model.entity.activity.home.ReCallInfo;
import com.talvavia.snake.model.entity.activity.startBanner.StartBannerModel;
import com.talvavia.snake.model.entity.article.good.articleModel.PackModel;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.handler.EventStateHandler;
import com.talvavia.snake.module.net.handler.base.GenericResponseHandler;
import com.talvavia.snake.module.network.api.activity.HomePieceCallback;
import com.talvavia.snake.module.network.handler.springredpack.SpringRedPackHandler;
import com.talvavia.snake.module.network.handler.springshare.SpringShareStateHandler;
import com.talvavia.snake.module.pay.channel.PayParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityApi {

    /**
     * Sends the login type as a decimal string, so loginType 2 becomes login_type "2";
     * ActivityCallback adapts the reply for the caller's ActivityModel callback.
     */
    public static void loadActivityByLoginType(int loginType, BaseHandler.ResultCallback<ActivityModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", String.valueOf(loginType));
        HttpRequester.sendWithRetry(ApiUrls.eventListUrl, params, new ActivityCallback(callback));
    }

    /**
     * Both ids go through unchanged; RewardListCallback delivers the granted rewards as a List of
     * RewardInfo.
     */
    public static void claimTaskReward(String eventId, String taskId, BaseHandler.ResultCallback<List<RewardInfo>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event_id", eventId);
        params.put("task_id", taskId);
        HttpRequester.sendWithRetry(ApiUrls.exchangeRewardUrl, params, new RewardListCallback(callback));
    }

    /**
     * Request codes for the reward source. The code, not the constant name, is what reaches the
     * server.
     */
    public enum Source {
        PAY("1"),
        SHARE("2"),
        VIDEO("3");

        private String value;

        private Source(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * 获取付费礼包信息
     */
    public static void fetchPackInfo(int type, int diffNum, PayParams params, BaseHandler.ResultCallback<PackModel> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("currency_type", String.valueOf(type));
        map.put("diff_num", String.valueOf(diffNum));
        // Reading params.payType and serialising params.params both happen inside the try. A null
        // params or a Gson failure is reported through ErrorReporter, and the request still goes
        // out with only currency_type and diff_num.
        try {
            map.put("source", String.valueOf(params.payType));
            // extra is added only when a nested params object exists, and it is sent as Gson's
            // JSON text of that object.
            if (params.params != null)
                map.put("extra", new Gson().toJson(params.params));
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        HttpRequester.sendWithRetry(ApiUrls.payGuidePackInfoUrl, map,
                new GenericResponseHandler<PackModel>(callback) {

                    // Routes parsing to parsePackInfo, so the handler's PackModel is read from the
                    // pack_info member.
                    @Override
                    public PackModel parseData(JsonObject data) {
                        return parsePackInfo(data);
                    }
                });
    }

    /**
     * 解析pack_info
     */
    private static PackModel parsePackInfo(JsonObject data) {
        // Expects a reply shaped like {"data":{"pack_info":{...}}} and maps pack_info onto
        // PackModel with Gson. Returns null in several cases: data is null, data has no non-null
        // data member, that member lacks pack_info, or any step throws (for example when data is
        // not an object).
        try {
            if (data != null && data.has("data") && data.get("data") != null && !data.get("data").isJsonNull()) {
                JsonObject dataObj = data.get("data").getAsJsonObject();
                if (dataObj.has("pack_info")) {
                    return new Gson().fromJson(dataObj.get("pack_info"), PackModel.class);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * @param source 来源
     */
    public static void fetchRewardsByType(Source source, BaseHandler.ResultCallback<ArrayList<RewardInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", source.toString());

        // RewardListResultHandler is also used by redeemShareCode, fetchDailyRewards and
        // fetchPendingRewards, and each of them delivers an ArrayList of RewardInfo.
        HttpRequester.sendWithRetry(ApiUrls.eventPieceUrl, map, new RewardListResultHandler(callback));
    }

    public static void fetchStartBanner(BaseHandler.ResultCallback<StartBannerModel> callback) {
        HashMap<String, String> map = new HashMap<>();
        // The login type is read from LoginUserStore when the request is built rather than passed
        // in by the caller.
        map.put("login_type", String.valueOf(LoginUserStore.getLoginType()));

        HttpRequester.sendWithRetry(ApiUrls.bannerListUrl, map, new StartBannerHandler(callback));
    }

    public static void fetchSpringRedPack(BaseHandler.ProgressCallback<SpringRedPackInfo> callback) {
        // Sends no form fields, and its handler takes a ProgressCallback instead of a
        // ResultCallback.
        HttpRequester.sendWithRetry(ApiUrls.springRedPackUrl, new HashMap<String, String>(), new SpringRedPackHandler(callback));
    }

    public static void redeemShareCode(String shareCode, BaseHandler.ResultCallback<ArrayList<RewardInfo>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("share_code", shareCode);

        HttpRequester.sendWithRetry(ApiUrls.returnRewardUrl, map, new RewardListResultHandler(callback));
    }

    /**
     * 赠送碎片
     */
    public static void sendPieceToFriend(String targetUid, int pieceId, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("piece_id", String.valueOf(pieceId));
        map.put("target_uid", targetUid);

        // The reply goes to a SimpleHandler, which takes a SimpleCallback rather than a typed
        // ResultCallback.
        HttpRequester.sendWithRetry(ApiUrls.sendPieceUrl, map, new SimpleHandler(callback));
    }

    /**
     * 获取首页碎片数据
     */
    public static void fetchHomePiece(BaseHandler.ResultCallback<HomePieceInfo> callback) {
        // Sends an empty field map; HomePieceCallback produces the HomePieceInfo.
        HttpRequester.sendWithRetry(ApiUrls.pieceStateUrl, new HashMap<String, String>(), new HomePieceCallback(callback));
    }

    public static void fetchDailyRewards(BaseHandler.ResultCallback<ArrayList<RewardInfo>> callback) {
        HttpRequester.sendWithRetry(ApiUrls.pieceRewardUrl, new HashMap<String, String>(), new RewardListResultHandler(callback));
    }

    /**
     * 获取召回信息
     */
    public static void fetchRecallInfo(BaseHandler.ResultCallback<ReCallInfo> callback) {
        HashMap<String, String> map = new HashMap<>();

        // The share code comes from the stored preferences under the key share_code, not from the
        // caller, and whatever getString returns is sent as is.
        String shareCode = UserPrefs.getInstance().getString("share_code");
        map.put("share_code", shareCode);
        HttpRequester.sendWithRetry(ApiUrls.recallStateUrl, map, new ReCallHandler(callback));
    }

    public static void fetchSpringShareState(BaseHandler.ResultCallback<SpringShareStateModel> resultCallback) {
        HashMap<String, String> map = new HashMap<>();
        // uid is the logged-in user's id, read from LoginUserStore.
        map.put("uid", LoginUserStore.getUid());

        HttpRequester.sendWithRetry(ApiUrls.springshareStateUrl, map, new SpringShareStateHandler(resultCallback));
    }

    public static void fetchPendingRewards(BaseHandler.ResultCallback<ArrayList<RewardInfo>> resultCallback) {
        HashMap<String, String> map = new HashMap<>();

        HttpRequester.sendWithRetry(ApiUrls.springshareRewardUrl, map, new RewardListResultHandler(resultCallback));
    }

    /**
     * Takes a raw ResultCallback, so the result type is not checked at compile time. It sends an
     * empty map to ApiUrls.uploadRaceWatchUrl with an EventStateHandler.
     */
    public static void fetchEventState(BaseHandler.ResultCallback callback) {
        HashMap<String, String> map = new HashMap<>();

        HttpRequester.sendWithRetry(ApiUrls.uploadRaceWatchUrl, map, new EventStateHandler(callback));
    }

}
