package com.talvavia.snake.model.manager.user;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.model.userinfo.cache.UserInfoManager;
import com.talvavia.snake.module.login.LoginUserStore;

/**
 * The user-info cache of the logged-in account, filled again when the user changes.
 */
public class UserInfoCache {

    private static final UserInfoCache instance = new UserInfoCache();

    public static UserInfoCache getInstance() {
        return instance;
    }

    /**
     * Puts the logged-in user's own info into the user cache and the account's database.
     */
    public void load() {
        UserInfo userInfo = LoginUserStore.getUserInfo();
        if (userInfo != null && userInfo.uid != null && userInfo.uid.length() > 0) {
            UserInfoManager.getInstance().saveUserInfo(userInfo);
        }
    }
}
