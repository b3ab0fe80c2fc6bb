package com.talvavia.snake.standin.api.start;

import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

/**
 * Stand-in part (the game's HTTP API server): login_api/qq_login_v2 (login type 12, qq_uid) and
 * login_api/wechat_login_v2 (13, openid): the Tencent-channel account of the open id the app got
 * from YSDK, with access_token; the account is made on its first login.
 */
public class TencentLoginEndpoint implements Endpoint {

    private final int loginType;

    public TencentLoginEndpoint(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        String openId = request.param(loginType == 12 ? "qq_uid" : "openid");
        String token = request.param("access_token");
        if (openId == null || openId.isEmpty() || token == null || token.isEmpty()) {
            return Reply.error(403, "授权失败，请重新登录");
        }
        return Reply.ok(LoginReplies.loginData(state, state.accountForOpenId(openId, loginType)));
    }
}
