/*
 * Holds one UserInfo reference in a public field, null until assigned.
 */
package com.talvavia.snake.model.event;

import com.talvavia.snake.model.entity.user.UserInfo;

/**
 * user info holder
 */
public class UserInfoWrapper {
    public UserInfo userInfo;
}
