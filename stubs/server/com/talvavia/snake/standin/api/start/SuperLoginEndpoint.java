package com.talvavia.snake.standin.api.start;

import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;

/**
 * Stand-in part (the game's HTTP API server): login_api/super_login (target_uid, password), the
 * debug login as another account (lib/uncertain_class/config/debugInfo/SuperLoginView): with the
 * staff password of the server's state (ApiState.staffPassword; none set: every password is
 * wrong) the account of target_uid, with a new session, as a login answers it.
 */
public class SuperLoginEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = state.byUid(request.param("target_uid", ""));
        synchronized (state) {
            if (state.staffPassword == null || !state.staffPassword.equals(request.param("password"))) {
                return Reply.error(403, "密码错误");
            }
            if (user == null) {
                return Reply.error(404, "该用户不存在");
            }
            user.sid = ApiState.newSid();
        }
        return Reply.ok(LoginReplies.loginData(state, user));
    }
}
