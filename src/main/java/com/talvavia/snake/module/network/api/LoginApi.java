/*
 * Puts each login, phone-verification and account call into a parameter map and sends it to a
 * server endpoint. Most calls go through postRequest, which marks RefreshThrottle as touched on
 * the caller's thread and then defers the send through MainThreadExecutor. verifyPhoneCode calls
 * HttpRequester.sendWithRetry directly and skips both steps. Login replies become LoginCallback2
 * calls through NewUserLoginCallback, SingleUserLoginCallback or UserInfoLoginCallback, chosen per
 * endpoint. The QQ, WeChat and phone logins also attach the channel code from RewardCache as
 * source.
 */
package com.talvavia.snake.module.network.api;

import com.google.gson.JsonObject;
import com.talvavia.snake.app.ApiUrls;
import com.talvavia.snake.helper.media.RefreshThrottle;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;
import com.talvavia.snake.model.startup.RewardCache;
import com.talvavia.snake.model.entity.system.RewardInfo;
import com.talvavia.snake.module.login.LoginCallback2;
import com.talvavia.snake.module.login.LoginHelper;
import com.talvavia.snake.module.login.WxAuthRequest;
import com.talvavia.snake.module.login.callback.NewUserLoginCallback;
import com.talvavia.snake.module.login.callback.RewardListCallback;
import com.talvavia.snake.module.login.callback.SingleUserLoginCallback;
import com.talvavia.snake.module.login.callback.UserInfoLoginCallback;
import com.talvavia.snake.module.network.HttpRequester;

import java.util.HashMap;
import java.util.List;

public class LoginApi {

    /**
     * Logs in with an inherited account. The id is sent as a decimal string under inherit (for
     * example, 42 becomes "42"), and NewUserLoginCallback reads the reply.
     */
    public static void loginInherited(int accountId, LoginCallback2 callback) {
        HashMap map = new HashMap();
        map.put("inherit", accountId + "");

        postRequest(ApiUrls.bindLoginUrl, map, new NewUserLoginCallback(callback));
    }

    /**
     * Posts an empty map to the visitor login endpoint, so this method sends the server no fields.
     * SingleUserLoginCallback handles the reply.
     */
    public static void loginDefault(LoginCallback2 callback) {
        HashMap<String, String> map = new HashMap<>();

        postRequest(ApiUrls.visitorLoginUrl, map, new SingleUserLoginCallback(callback));
    }

    /**
     * Requests an SMS code for the given phone and type. The callback receives upload progress, a
     * bare success or an error message.
     */
    public static void sendSmsCode(String telephone, int type, BaseHandler.ProgressCallback<String> callback) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("telephone", telephone);
        map.put("type", String.valueOf(type));

        postRequest(ApiUrls.phoneCodeUrl, map, new BaseHandler() {
            @Override
            public void onProgress(int progress, int total) {
                // Every use of the callback is null-checked, so a null callback still sends the
                // request and simply drops the outcome.
                if (callback != null) {
                    callback.onProgress(progress, total);
                }
            }

            @Override
            public void handleData(JsonObject data) {
                if (callback != null) {
                    // The reply body is ignored and success is signalled with two nulls, so
                    // callers get no value from this call.
                    callback.onSuccess(null, null);
                }
            }

            @Override
            public void handleError(String msg, JsonObject data) {
                // Only the message is forwarded; the error's JsonObject is dropped.
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * Exchanges a WeChat authorization code for an access token using the authorization_code
     * grant. It posts directly to the WeChat OAuth endpoint rather than an ApiUrls entry, and
     * WxAuthRequest passes the result to the listener.
     */
    public static void fetchWeChatToken(String code, WxAuthRequest.WxAuthListener listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_WECHAT_APP_ID");
        map.put("secret", "YOUR_WECHAT_APP_SECRET");
        map.put("code", code);
        map.put("grant_type", "authorization_code");

        postRequest("https://api.weixin.qq.com/sns/oauth2/access_token", map,
                new WxAuthRequest(listener));
    }

    /**
     * Sends directly through HttpRequester.sendWithRetry. Unlike the other calls in this class, it
     * neither marks RefreshThrottle nor goes through MainThreadExecutor. Rewards come back as a
     * list through RewardListCallback.
     */
    public static void verifyPhoneCode(String telephone, String smsCode, int type, BaseHandler.ResultCallback<List<RewardInfo>> callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("telephone", telephone);
        map.put("phone_code", smsCode);
        map.put("type", String.valueOf(type));

        HttpRequester.sendWithRetry(ApiUrls.updatePhoneUrl, map, new RewardListCallback(callback));
    }

    /**
     * QQ登录
     *
     * @param accessToken 用户QQ登录后返回的access_token
     * @param openId      用户qq uid
     */
    public static void loginWithQq(String accessToken, String openId, LoginCallback2 callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", accessToken);
        map.put("qq_uid", openId);
        // The channel code is read from the RewardCache singleton when the call is made and sent
        // as source. The WeChat and phone logins add the same field.
        map.put("source", RewardCache.getInstance().channelCode);

        // LoginHelper.isNewTencent picks the endpoint: true sends to qqLoginV2Url and false to
        // qqLoginUrl. The parameters are the same either way.
        postRequest(LoginHelper.isNewTencent ? ApiUrls.qqLoginV2Url : ApiUrls.qqLoginUrl, map,
                new UserInfoLoginCallback(callback));
    }

    /**
     * 微信登录
     *
     * @param accessToken 用户微信登录后返回的access_token
     * @param openId      用户微信 openid
     */
    public static void loginWithWeChat(String accessToken, String openId, LoginCallback2 callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("access_token", accessToken);
        map.put("openid", openId);
        map.put("source", RewardCache.getInstance().channelCode);

        // Same switch as the QQ login: when isNewTencent is true, the request goes to
        // wechatLoginV2Url.
        postRequest(LoginHelper.isNewTencent ? ApiUrls.wechatLoginV2Url : ApiUrls.wechatLoginUrl, map,
                new UserInfoLoginCallback(callback));
    }

    /**
     * Posts target_uid and password to superLoginUrl and treats the reply as a user-info login, so
     * the callback receives a login result rather than a plain success.
     */
    public static void changePassword(String uid, String password, LoginCallback2 callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("target_uid", uid);
        map.put("password", password);

        postRequest(ApiUrls.superLoginUrl, map, new UserInfoLoginCallback(callback));
    }

    public static void loginWithPhone(String telephone, String phoneCode, LoginCallback2 callback) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone_code", phoneCode);
        map.put("telephone", telephone);
        map.put("source", RewardCache.getInstance().channelCode);

        // Phone-code login. UserInfoLoginCallback handles the reply the same way as for the QQ and
        // WeChat logins.
        postRequest(ApiUrls.phoneLoginUrl, map, new UserInfoLoginCallback(callback));
    }

    private static void postRequest(final String url, final HashMap<String, String> requestMap, final BaseHandler handler) {
        // Runs synchronously on the caller's thread, so the throttle is marked before the request
        // is queued.
        RefreshThrottle.markTouched();
        // The lambda captures references to url, map and handler, and the map is not copied here.
        // Changing the map before the deferred task runs can therefore change what is sent.
        MainThreadExecutor.execute(() -> dispatchRequest(url, requestMap, handler));
    }

    /**
     * Only forwards to HttpRequester.sendWithRetry; it serves as the body of the deferred task in
     * postRequest.
     */
    private static void dispatchRequest(final String url, final HashMap requestMap, final BaseHandler handler) {
        HttpRequester.sendWithRetry(url, requestMap, handler);
    }
}
