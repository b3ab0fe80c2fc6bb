/*
 * Wraps a UserInfoWrapper, so the UserInfo sits two levels deep.
 */
package com.talvavia.snake.model.event;

public class UserWrapper {
    public UserInfoWrapper userInfo;
}
