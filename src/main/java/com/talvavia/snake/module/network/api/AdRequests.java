/*
 * Wraps each ad-related server call. Every method copies its arguments into a string map under
 * fixed keys and hands that map, a URL from ApiUrls and the caller's listener to HttpRequester,
 * with the listener wrapped in a matching handler or callback. reportVideo works differently: it
 * logs first and then posts a RequestTask on MainThreadExecutor instead of calling HttpRequester
 * itself. The class keeps no state, so its methods can be called in any order.
 */
package com.talvavia.snake.module.network.api;

import com.talvavia.ad.util.AdLog;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.module.ad.AdReportFormatter;
import com.talvavia.snake.module.network.HttpRequester;
import com.talvavia.snake.module.network.api.ad.AdConfigCallback;
import com.talvavia.snake.module.network.handler.ad.AdCountHandler;
import com.talvavia.snake.module.network.api.ad.CountCallback;

import java.util.HashMap;

/**
 * 广告包装
 *
 */
public class AdRequests {

    public static void reportVideo(int videoPlayStatus, AdReportFormatter.AdAction adAction, SimpleHandler.SimpleCallback listener) {
        // The formatted description is logged before the map is built, so the log entry is written
        // even though the request itself is only queued.
        AdLog.logVideo("video_report", AdReportFormatter.describeAd(videoPlayStatus, adAction));

        HashMap<String, String> params = new HashMap<>();
        params.put("module", String.valueOf(videoPlayStatus));
        params.put("type", adAction.toString());
        // The map and listener go into a RequestTask posted to MainThreadExecutor, so this method
        // makes no network call itself.
        MainThreadExecutor.post(RequestTask.create(params, listener));
    }

    public static void requestAdByProvider(int from, String provider, CountCallback.CountListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String typeStr = String.valueOf(from);
        params.put("show_type", typeStr);
        params.put("provider", provider);
        // Uses the same verifyRewardAdUrl as requestChestAd. The two requests differ only in the
        // chest_id key.
        HttpRequester.send(ApiUrls.verifyRewardAdUrl, params, new CountCallback(listener));
    }

    public static void requestChestAd(int from, String provider,String id, CountCallback.CountListener listener) {
        HashMap<String, String> params = new HashMap<>();
        String typeStr = String.valueOf(from);
        params.put("show_type", typeStr);
        params.put("provider", provider);
        params.put("chest_id", id);
        HttpRequester.send(ApiUrls.verifyRewardAdUrl, params, new CountCallback(listener));
    }

    public static void requestAdWithTimes(String type, int adType, int times, AdCountHandler.AdCountListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Prefixing "" turns a null type into the text "null" rather than a null map value.
        params.put("ad_platform", "" + type);
        params.put("type", "" + adType);
        params.put("times", "" + times);
        // Unlike requestAdByType, this adds a times count and targets adCountUrl instead of
        // adCountNativeUrl. Both reply through AdCountHandler.
        HttpRequester.send(ApiUrls.adCountUrl, params, new AdCountHandler(listener));
    }

    public static void requestAdByType(String type, int adType, AdCountHandler.AdCountListener listener) {
        HashMap<String, String> params = new HashMap();
        params.put("ad_platform", "" + type);
        params.put("type", "" + adType);
        HttpRequester.send(ApiUrls.adCountNativeUrl, params, new AdCountHandler(listener));
    }

    public static void requestAdByPlatform(String type, AdConfigCallback.AdConfigListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ad_platform", "" + type);
        // Only the platform is sent, and the reply is delivered through AdConfigCallback.
        HttpRequester.send(ApiUrls.adConfigUrl, params, new AdConfigCallback(listener));
    }

    /**
     * Package-private and takes a raw map, so the compiler does not check key and value types. The
     * map goes to recommendPerformUrl with a SimpleHandler.
     */
    static void sendAdRequest(HashMap map, SimpleHandler.SimpleCallback callback) {
        HttpRequester.send(ApiUrls.recommendPerformUrl, map, new SimpleHandler(callback));
    }

}
