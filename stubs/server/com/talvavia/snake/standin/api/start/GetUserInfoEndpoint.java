package com.talvavia.snake.standin.api.start;

import com.talvavia.snake.standin.api.ApiRequest;
import com.talvavia.snake.standin.api.ApiState;
import com.talvavia.snake.standin.api.Endpoint;
import com.talvavia.snake.standin.api.Reply;
import com.talvavia.snake.standin.api.Sessions;

/**
 * Stand-in part (the game's HTTP API server): user_api/get_user_info. The logged-in user of the
 * request's uid and sid (the same data as a login keeps the session); 401 when the session is not
 * valid.
 */
public class GetUserInfoEndpoint implements Endpoint {

    @Override
    public Reply handle(ApiRequest request, ApiState state) {
        ApiState.User user = Sessions.user(request, state);
        if (user == null) {
            return Sessions.expired();
        }
        return Reply.ok(LoginReplies.loginData(state, user));
    }
}
