package com.talvavia.snake.module.login;

import com.talvavia.snake.model.entity.user.UserInfo;

/**
 * Result of a login request against the server: the logged-in user, or the failure as a message
 * (onFailure) and as failure type and code (onError: 1 no network, 2 request failed with the code,
 * 3 bad data). Both failure methods do nothing unless overridden.
 */
public abstract class LoginCallback2 {

    public abstract void onSuccess(UserInfo userInfo);

    public void onFailure(String msg) {
    }

    public void onError(int fail_type, int code) {
    }
}
