/*
 * Shared stateless Runnable whose run calls RobCoinFragment.postEventCode6; getInstance always
 * returns the same object.
 */
package com.talvavia.snake.online.robcoin.ui;

final class PostEventCode6Task implements Runnable {
    private static final PostEventCode6Task instance = new PostEventCode6Task();

    private PostEventCode6Task() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        RobCoinFragment.postEventCode6();
    }
}
