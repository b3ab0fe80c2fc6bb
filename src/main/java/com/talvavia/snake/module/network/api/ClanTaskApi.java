/*
 * Clan race and membership-management requests. Each method passes fields and a handler wrapping a
 * ResultCallback to HttpRequester.sendWithRetry; loadClanRace and loadClanHistory pass null
 * instead of a field map. The approve and reject requests use anonymous GenericResponseHandler
 * subclasses. Each subclass first runs the default data handling and then calls showToast with the
 * same reply.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.model.entity.social.clan.ClanApplyListModel;
import com.talvavia.snake.model.entity.social.clan.ClanHistoryModel;
import com.talvavia.snake.model.entity.social.clan.ClanMembersListModel;
import com.talvavia.snake.model.entity.social.clan.ClanRaceInfo;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.social.clan.handler.ClanApplyListHandler;
import com.talvavia.snake.module.social.clan.handler.ClanHistoryHandler;
import com.talvavia.snake.module.social.clan.handler.ClanMembersHandler;
import com.talvavia.snake.module.social.clan.handler.ClanRaceHandler;

import java.util.HashMap;

public class ClanTaskApi {

    public static void loadClanTask(int taskId, BaseHandler.ResultCallback<JsonObject> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("task_id", String.valueOf(taskId));
        // The handler is a raw GenericResponseHandler, so the callback's JsonObject type is not
        // checked against it at compile time.
        HttpRequester.sendWithRetry(ApiUrls.raceTaskRewardUrl, params, new GenericResponseHandler(callback));
    }

    public static void loadClanRace(BaseHandler.ResultCallback<ClanRaceInfo> callback) {
        // Passes null as the field map, unlike the empty HashMap used elsewhere when there are no
        // fields.
        HttpRequester.sendWithRetry(ApiUrls.raceInfoUrl, null, new ClanRaceHandler(callback));
    }

    public static void loadApplyList(String clanId, BaseHandler.ResultCallback<ClanApplyListModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        // String.valueOf on a String gives "null" for a null clanId, so the clan_id field is never
        // absent.
        params.put("clan_id", String.valueOf(clanId));
        HttpRequester.sendWithRetry(ApiUrls.clanApplyListUrl, params, new ClanApplyListHandler(callback));
    }

    public static void approveApplicant(String uid, String clanId, BaseHandler.ResultCallback<JsonObject> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("applicant_uid", uid);
        params.put("clan_id", clanId);
        HttpRequester.sendWithRetry(ApiUrls.approveClanApplyUrl, params, new GenericResponseHandler(callback) {
            @Override
            public void handleData(JsonObject data) {
                // super.handleData runs first, so the default handling of the reply happens before
                // showToast receives the same data.
                super.handleData(data);
                showToast(data);
            }
        });
    }

    public static void loadClanHistory(BaseHandler.ResultCallback<ClanHistoryModel> callback) {
        HttpRequester.sendWithRetry(ApiUrls.racePerformUrl, null, new ClanHistoryHandler(callback));
    }

    public static void loadClanMembers(String clanId, BaseHandler.ResultCallback<ClanMembersListModel> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("clan_id", String.valueOf(clanId));
        HttpRequester.sendWithRetry(ApiUrls.clanMemberListUrl, params, new ClanMembersHandler(callback));
    }

    public static void rejectApplicant(String uid, String clanId, BaseHandler.ResultCallback<JsonObject> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("applicant_uid", uid);
        params.put("clan_id", clanId);
        // Mirrors approveApplicant with the same fields and the same handleData-then-showToast
        // order, but targets the ignore-apply endpoint.
        HttpRequester.sendWithRetry(ApiUrls.ignoreClanApplyUrl, params, new GenericResponseHandler(callback) {
            @Override
            public void handleData(JsonObject data) {
                super.handleData(data);
                showToast(data);
            }
        });
    }

}
