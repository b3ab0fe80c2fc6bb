/*
 * Shared stateless Runnable whose run calls RobCoinFragment.postEventCode3; getInstance always
 * returns the same object.
 */
package com.talvavia.snake.online.robcoin.ui;

final class PostEventCode3Task implements Runnable {
    private static final PostEventCode3Task instance = new PostEventCode3Task();

    private PostEventCode3Task() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        RobCoinFragment.postEventCode3();
    }
}
