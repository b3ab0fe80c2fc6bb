package com.talvavia.snake.module.network.api;

import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.net.marry.MarryConductCallback;
import com.talvavia.snake.module.net.marry.MarryErrorCallback;
import com.talvavia.snake.module.net.marry.MarryMessageCallback;
import com.talvavia.snake.module.net.marry.MarryUidListCallback;
import com.talvavia.snake.module.net.marry.MarryWeddingCallback;

import java.util.HashMap;

/**
 * Thin wrappers over the marriage endpoints. Every method builds string params and picks the
 * handler that parses that endpoint's response.
 */
public class WeddingHttpApi {

    public static void createWedding(int weddingId, int templateId, int musicId, String content,
                                     SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wedding_id", String.valueOf(weddingId));
        params.put("template_id", String.valueOf(templateId));
        params.put("music_id", String.valueOf(musicId));
        // A null content is put into the map as it stands; what goes on the wire then depends on
        // HttpRequester.
        params.put("content", content);
        HttpRequester.sendWithRetry(ApiUrls.updateInvitationUrl, params,
                new SimpleHandler(callback));
    }

    public static void fetchWeddingInfo(int weddingId, BaseHandler.ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wedding_id", String.valueOf(weddingId));
        HttpRequester.sendWithRetry(ApiUrls.weddingInfoUrl, params,
                new MarryWeddingCallback(callback));
    }

    /**
     * The int is passed through unchanged as force_divorce; the server decides what the values
     * mean.
     */
    public static void divorce(int forceDivorce, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("force_divorce", String.valueOf(forceDivorce));
        HttpRequester.sendWithRetry(ApiUrls.divorceUrl, params,
                new SimpleHandler(callback));
    }

    public static void inviteToWedding(int weddingId, String inviteUid, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("wedding_id", String.valueOf(weddingId));
        params.put("invite_uid", inviteUid);
        HttpRequester.sendWithRetry(ApiUrls.weddingInviteUrl, params,
                new SimpleHandler(callback));
    }

    public static void replyWeddingInvite(long msgId, int response, BaseHandler.ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_id", String.valueOf(msgId));
        // The int response is sent as yes_or_no. Errors are routed through MarryErrorCallback, not
        // SimpleHandler, so the caller gets a result callback.
        params.put("yes_or_no", String.valueOf(response));
        HttpRequester.sendWithRetry(ApiUrls.dealRequestUrl, params,
                new MarryErrorCallback(callback));
    }

    public static void cancelWeddingInvite(long msgId, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("msg_id", String.valueOf(msgId));
        // This sends msg_id to marryMarkReadUrl, so cancelling here is a mark-read call on the
        // server.
        HttpRequester.sendWithRetry(ApiUrls.marryMarkReadUrl, params, new SimpleHandler(callback));
    }

    public static void fetchWeddingRecord(BaseHandler.ResultCallback callback) {
        // sendSimple takes no params map, unlike the sendWithRetry calls here.
        HttpRequester.sendSimple(ApiUrls.canProposeListUrl, new MarryUidListCallback(callback));
    }

    public static void fetchWeddingStatus(MarryMessageCallback.MarryListListener callback) {
        HashMap<String, String> params = new HashMap<>();
        // The map is sent empty; this endpoint needs no arguments.
        HttpRequester.sendWithRetry(ApiUrls.churchInfoUrl, params, new MarryMessageCallback(callback));
    }

    public static void proposeWedding(String targetUid, int ringId, String message, SimpleHandler.SimpleCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("target_uid", targetUid);
        params.put("ring_id", String.valueOf(ringId));
        params.put("content", message);
        HttpRequester.sendWithRetry(ApiUrls.proposeUrl, params, new SimpleHandler(callback));
    }

    public static void fetchWeddingConfig(BaseHandler.ResultCallback callback) {
        // sendSimple with no params; the response is parsed by MarryConductCallback.
        HttpRequester.sendSimple(ApiUrls.createWeddingStateUrl, new MarryConductCallback(callback));
    }
}
