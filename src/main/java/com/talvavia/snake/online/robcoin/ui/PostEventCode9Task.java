/*
 * Shared stateless Runnable whose run calls RobCoinFragment.postEventCode9; getInstance always
 * returns the same object.
 */
package com.talvavia.snake.online.robcoin.ui;

final class PostEventCode9Task implements Runnable {
    private static final PostEventCode9Task instance = new PostEventCode9Task();

    private PostEventCode9Task() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        RobCoinFragment.postEventCode9();
    }
}
