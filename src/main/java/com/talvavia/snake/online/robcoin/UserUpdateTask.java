/*
 * Queued onto the GL thread by SnakeUserInfoListener.onSuccess, it hands the loaded UserInfo and
 * snake index to onUserLoaded, which forwards them to RobCoinSnakeManager.updateSnakeTextures.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.model.entity.user.UserInfo;

final class UserUpdateTask implements Runnable {
    private final SnakeUserInfoListener callback;
    private final UserInfo info;
    private final int position;
    
    private UserUpdateTask(final SnakeUserInfoListener callback, final UserInfo info, final int position) {
        this.callback = callback;
        this.info = info;
        this.position = position;
    }
    
    public static Runnable create(final SnakeUserInfoListener callback, final UserInfo info, final int position) {
        return new UserUpdateTask(callback, info, position);
    }
    
    @Override
    public void run() {
        this.callback.onUserLoaded(this.info, this.position);
    }
}
