/*
 * Handles one user-info request for a snake index. onSuccess does not touch the snake itself; it
 * queues a UserUpdateTask on the manager's GLSurfaceView, so updateSnakeTextures runs on the GL
 * thread. Failures are ignored and leave the name already set.
 */
package com.talvavia.snake.online.robcoin;

import com.talvavia.snake.model.entity.user.UserInfo;
import com.talvavia.snake.module.network.api.user.UserInfoListener;

class SnakeUserInfoListener implements UserInfoListener {
    final int position;
    final RobCoinSnakeManager manager;
    
    SnakeUserInfoListener(com.talvavia.snake.online.robcoin.RobCoinSnakeManager manager, int position) {
        super();
        this.manager = manager;
        this.position = position;
    }
    
    /**
     * Runs on the GL thread through UserUpdateTask.
     */
    final void onUserLoaded(UserInfo userInfo, int index) {
        this.manager.updateSnakeTextures(userInfo, index);
    }
    
    @Override
    public void onFail(String errorMsg) {
    
    }
    
    @Override
    public void onSuccess(final UserInfo userInfo) {
        this.manager.surfaceView.queueEvent(UserUpdateTask.create(this, userInfo, this.position));
    }
}
