/*
 * Turns WeChat's token reply into a listener call. Success needs both access_token and openid.
 * Anything else fails with the reply's errmsg or a default text, and a transport error passes its
 * message through. A null listener makes both paths do nothing.
 */
package com.talvavia.snake.module.login;

import com.google.gson.JsonObject;
import com.talvavia.snake.module.network.api.BaseHandler;

/**
 * Handler of WeChat's OAuth token reply (sns/oauth2/access_token): access_token and openid on
 * success, errcode/errmsg on failure.
 */
public class WxAuthRequest extends BaseHandler {

    public interface WxAuthListener {
        void onSuccess(String accessToken, String openId);

        void onFailure(String msg);
    }

    private final WxAuthListener listener;

    public WxAuthRequest(WxAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleData(JsonObject data) {
        if (listener == null) {
            return;
        }
        // A reply with only one of the two fields is a failure. For example, access_token without
        // openid ends in onFailure.
        if (data.has("access_token") && data.has("openid")) {
            listener.onSuccess(data.get("access_token").getAsString(), data.get("openid").getAsString());
        } else {
            listener.onFailure(data.has("errmsg") ? data.get("errmsg").getAsString() : "微信授权失败");
        }
    }

    @Override
    public void handleError(String errorMsg, JsonObject data) {
        if (listener != null) {
            listener.onFailure(errorMsg);
        }
    }
}
