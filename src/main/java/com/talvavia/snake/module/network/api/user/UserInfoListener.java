/*
 * Callback pair for a user-info request: the parsed UserInfo on success, or the message on
 * failure.
 */
package com.talvavia.snake.module.network.api.user;

import com.talvavia.snake.model.entity.user.UserInfo;

public interface UserInfoListener{
    void onSuccess(UserInfo userInfo);
    void onFail(String errMsg);
}
