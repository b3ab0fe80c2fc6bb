package com.talvavia.snake.model.manager.social.friend;

import com.talvavia.snake.model.social.concern.FansManager;

/**
 * The fans (follower) list of the logged-in account, reloaded when the user changes.
 */
public class FriendListCache {

    private static final FriendListCache instance = new FriendListCache();

    public static FriendListCache getInstance() {
        return instance;
    }

    /**
     * Drops the previous account's list and reads the current account's saved one.
     */
    public void load() {
        FansManager.reset();
        FansManager.getInstance();
    }
}
