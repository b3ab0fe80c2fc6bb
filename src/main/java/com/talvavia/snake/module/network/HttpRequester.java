/*
 * Sends signed API requests for the game through one of several HTTP clients. Each send path goes
 * through `sendRequest`, which optionally resolves the URL, stamps the callback, and attaches the
 * common headers. It then merges the caller's parameters with device, version, push and login
 * fields, and signs the map before handing the request to the client. The static `httpClient` is
 * shared and rebuilt whenever `useTimeoutClient` no longer matches its type. `sendWithRetry` uses
 * a separate lazily built short-timeout client and can arm the callback to resend over a fresh TCP
 * client.
 */
package com.talvavia.snake.module.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.analytics.event.EventLogger;
import com.talvavia.snake.helper.push.PushManager;
import com.talvavia.snake.lib.storage.DeviceIdHelper;
import com.talvavia.snake.lib.util.screen.AppInfo;
import com.talvavia.snake.module.network.http.AndroidHttpRequester;
import com.talvavia.snake.module.network.http.CallbackRequest;
import com.talvavia.snake.module.network.http.OkHttpRequester;
import com.talvavia.snake.module.network.http.RequestSigner;
import com.talvavia.snake.module.network.http.SnakeApiHosts;
import com.talvavia.snake.module.network.http.TcpHttpClient;
import com.talvavia.snake.module.network.http.base.BaseHttpClient;
import com.talvavia.snake.module.network.http.base.HttpRequest;
import com.talvavia.snake.module.network.http.resolve.UrlResolver;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.module.network.api.BaseHandler;

import java.util.HashMap;

public class HttpRequester {

    public static final String TAG = HttpRequester.class.getName();

    /**
     * Picks the client family: true gives `OkHttpRequester`, false gives `AndroidHttpRequester`.
     * Both `getClient` and `createClient` read it on every call.
     */
    public static boolean useTimeoutClient = true;

    /**
     * Shared default client. It is replaced, not reused, when its class no longer matches
     * `useTimeoutClient`.
     */
    private static BaseHttpClient httpClient;

    /**
     * Built once on first retry-enabled send with timeout 2500. It is not rebuilt if
     * `useTimeoutClient` changes later.
     */
    private static BaseHttpClient tcpClient;

    /**
     * Lazily creates the default client with timeout 10000 and swaps it whenever the flag now asks
     * for the other client type.
     */
    private static BaseHttpClient getClient() {
        if (useTimeoutClient) {
            if (httpClient == null || !(httpClient instanceof OkHttpRequester)) {
                httpClient = new OkHttpRequester(10000L);
            }
            return httpClient;
        } else {
            if (httpClient == null || !(httpClient instanceof AndroidHttpRequester)) {
                httpClient = new AndroidHttpRequester(10000);
            }
            return httpClient;
        }
    }

    private static BaseHttpClient createClient(int timeout) {
        if (useTimeoutClient) {
            return new OkHttpRequester(timeout);
        } else {
            return new AndroidHttpRequester(timeout);
        }
    }

    /**
     * Copies the caller's map so it is never mutated. Common fields are put afterwards, so they
     * overwrite any caller key with the same name.
     */
    private static HashMap<String, String> buildParams(String url, HashMap<String, String> params) {
        HashMap<String, String> httpParams = new HashMap<>();
        if (params != null) {
            httpParams.putAll(params);
        }
        // Nonce is server time in whole seconds, for example 12345678 ms gives "12345".
        String timeStamp = String.valueOf(ServerTimeSync.currentServerTimeMillis() / 1000L);
        httpParams.put("nonce", timeStamp);
        httpParams.put("platform", "2");
        httpParams.put("version", AppInfo.getVersionName());
        int version = AppInfo.getVersionCode();
        httpParams.put("version_code", "" + version);
        httpParams.put("device_id", DeviceIdHelper.getDid());
        httpParams.put("market", AppInfo.getMarket());
        httpParams.put("phone", Build.MODEL);
        httpParams.put("android_os_version", "" + Build.VERSION.RELEASE);
        httpParams.put("channel", AppInfo.getMarket());
        httpParams.put("push_channel", "" + PushManager.getPushChannel());
        String pushId = PushManager.getPushId();
        httpParams.put("push_id", TextUtils.isEmpty(pushId) ? "111111111222222223333333344444444" : pushId);

        String uid = LoginUserStore.getUid();
        // Session fields are only sent for a logged-in user with a non-empty uid.
        if (!TextUtils.isEmpty(uid)) {
            httpParams.put("uid", uid);
            String sid = LoginUserStore.getSid();
            httpParams.put("sid", sid);
        }
        // Signing must come after every parameter is set; anything added later would not be
        // covered by the signature.
        RequestSigner.sign(url, httpParams);
        // 日志中不输出会话 sid
        HashMap<String, String> logParams = new HashMap<>(httpParams);
        logParams.remove("sid");
        Log.d("http_request", "网络请求-->" + url + "    参数-->" + logParams.toString());
        return httpParams;
    }

    /**
     * URL resolution runs before `initCallback`, so the callback records the resolved URL, not the
     * one passed in.
     */
    private static void sendRequest(BaseHttpClient client, String url, HashMap<String, String> params, final BaseHandler callback) {
        // TCP 与 Android 客户端不做地址解析
        if (!(client instanceof TcpHttpClient) && !(client instanceof AndroidHttpRequester)) {
            url = UrlResolver.resolve(url);
        }
        initCallback(url, callback);

        // Headers and parameters are built per request, so each send gets a fresh nonce and
        // signature.
        HttpRequest httpRequest = new HttpRequest(url, RequestSigner.getUserId());
        httpRequest.setHeaders(buildHeaders())
                .setParams(buildParams(url, params))
                .setCallback(callback);
        client.send(httpRequest);
    }

    public static void sendSimple(String url, final BaseHandler callback) {
        sendWithParams(url, null, callback);
    }

    public static void sendWithParams(String url, HashMap<String, String> params, final BaseHandler callback) {
        sendRequest(getClient(), url, params, callback);
    }

    public static void send(String url, HashMap<String, String> params, final BaseHandler callback) {
        sendWithParams(url, params, callback);
    }

    /**
     * 可进行重试的请求
     */
    public static void sendWithRetry(final String url, final HashMap<String, String> params, final BaseHandler callback) {
        if (!OnlineBetaManager.isRetryEnabled()) {
            sendWithParams(url, params, callback);
            return;
        }
        if (tcpClient == null) {
            tcpClient = createClient(2500);
        }

        BaseHttpClient request = tcpClient;
        // The resend hook is only installed for `CallbackRequest` callbacks aimed at a known API
        // host. The runnable resends the same URL and parameters over a new `TcpHttpClient` and
        // logs a `tcp_retry_start` event.
        if (callback instanceof CallbackRequest && SnakeApiHosts.isKnownHost(url) && !(request instanceof TcpHttpClient)) {
            ((CallbackRequest) callback).setCallback(new Runnable() {
                @Override
                public void run() {
                    sendOverTcp(url, params, callback);
                    EventLogger.reportWithParam("tcp_retry_start", "content", "url:" + url);
                }
            });
        }
        sendRequest(request, url, params, callback);
    }

    private static HashMap<String, String> buildHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("TalvaviaProduct", "snake");
        headers.put("TalvaviaVersion", "" + AppInfo.getVersionName());
        headers.put("TalvaviaUserID", RequestSigner.getUserId());
        headers.put("market", AppInfo.getMarket());
        // If device info throws, the request goes out without a User-Agent header instead of
        // failing.
        try {
            headers.put("User-Agent", RequestSigner.getDeviceInfo());
        } catch (Exception ignore) {
        }
        return headers;
    }

    /**
     * Skips URL resolution, common parameters and signing; only headers are attached, and it uses
     * `sendAsync` rather than `send`.
     */
    public static void sendGet(String url, final BaseHandler callback) {
        initCallback(url, callback);
        HttpRequest httpRequest = new HttpRequest(url, RequestSigner.getUserId());
        httpRequest.setHeaders(buildHeaders()).setCallback(callback);

        getClient().sendAsync(httpRequest);
    }

    private static void initCallback(String url, BaseHandler callback) {
        if (callback != null) {
            callback.setStartTime(System.currentTimeMillis());
            callback.setUrl(url);
        }
    }

    /**
     * Creates a new TCP client per call. Because it is a `TcpHttpClient`, `sendRequest` leaves the
     * URL unresolved.
     */
    private static void sendOverTcp(String url, HashMap<String, String> params, BaseHandler callback) {
        BaseHttpClient tcp = new TcpHttpClient();
        sendRequest(tcp, url, params, callback);
    }

}
