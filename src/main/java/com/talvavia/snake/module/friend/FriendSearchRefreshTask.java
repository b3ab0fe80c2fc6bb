/*
 * Runnable that calls generateQrCode on a captured search view when run, letting QR code
 * regeneration be scheduled as a task.
 */
package com.talvavia.snake.module.friend;

final class FriendSearchRefreshTask implements Runnable {
    private final FriendSearchView searchView;
    private FriendSearchRefreshTask(FriendSearchView searchView) {
        this.searchView = searchView;
    }
    public static Runnable create(FriendSearchView searchView) {
        return new FriendSearchRefreshTask(searchView);
    }

    @Override
    public void run() {
        searchView.generateQrCode();
    }
}
