/*
 * Captures a RedPacketReceiveDialog$1 instance and a UserInfo, so that a later run passes that
 * user info to applyUserInfo.
 */
package com.talvavia.snake.module.redpacket;

import com.talvavia.snake.model.entity.user.UserInfo;

final class UserInfoCallbackRunnable implements Runnable {
    private final RedPacketReceiveDialog$1 callback;
    /**
     * Stored by reference, so applyUserInfo sees the object as it is when run executes, not as it
     * was at creation.
     */
    private final UserInfo userInfo;

    private UserInfoCallbackRunnable(RedPacketReceiveDialog$1 callback, UserInfo userInfo) {
        this.callback = callback;
        this.userInfo = userInfo;
    }

    public static Runnable create(RedPacketReceiveDialog$1 callback, UserInfo userInfo) {
        return new UserInfoCallbackRunnable(callback, userInfo);
    }

    public void run() {
        this.callback.applyUserInfo(this.userInfo);
    }
}
