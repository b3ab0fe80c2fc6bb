/*
 * Shared stateless Runnable whose run calls RobCoinFragment.postEventCode0; getInstance always
 * returns the same object.
 */
package com.talvavia.snake.online.robcoin.ui;

final class PostEventCode0Task implements Runnable {
    private static final PostEventCode0Task instance = new PostEventCode0Task();

    private PostEventCode0Task() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        RobCoinFragment.postEventCode0();
    }
}
