package com.talvavia.snake.standin.api;

/**
 * Stand-in part (the game's HTTP API server): the session rule. A request of a logged-in app
 * carries uid and sid (module/network/HttpRequester); the user is found only when both match.
 * Endpoints that need a user answer {@link #expired()} (code 401) otherwise.
 */
public class Sessions {

    public static ApiState.User user(ApiRequest request, ApiState state) {
        return state.bySession(request.param("uid"), request.param("sid"));
    }

    public static Reply expired() {
        return Reply.error(401, "登录已过期");
    }

    /** An endpoint of a logged-in player; without a session it answers {@link #expired()}. */
    public abstract static class PlayerEndpoint implements Endpoint {
        @Override
        public Reply handle(ApiRequest request, ApiState state) {
            ApiState.User user = user(request, state);
            if (user == null) {
                return expired();
            }
            return handle(request, state, user);
        }

        protected abstract Reply handle(ApiRequest request, ApiState state, ApiState.User user);
    }
}
