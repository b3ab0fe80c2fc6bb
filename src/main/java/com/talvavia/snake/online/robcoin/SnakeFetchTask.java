/*
 * Defers fetchUser to the main-thread Handler, carrying the manager, uid and snake index that
 * postFetch supplies.
 */
package com.talvavia.snake.online.robcoin;

final class SnakeFetchTask implements Runnable {
    private final RobCoinSnakeManager manager;
    private final String userId;
    /**
     * Snake index handed to the listener, so the loaded user info returns to this slot.
     */
    private final int position;
    
    private SnakeFetchTask(final RobCoinSnakeManager manager, final String userId, final int position) {
        this.manager = manager;
        this.userId = userId;
        this.position = position;
    }
    
    public static Runnable create(final RobCoinSnakeManager manager, final String userId, final int position) {
        return new SnakeFetchTask(manager, userId, position);
    }
    
    @Override
    public void run() {
        this.manager.fetchUser(this.userId, this.position);
    }
}
