package com.talvavia.snake.model.manager.session;

import com.talvavia.snake.model.chat.cache.ConversationManager;

/**
 * The synced private-chat conversations of the logged-in account, reloaded when the user changes.
 */
public class SyncMsgCache {

    private static final SyncMsgCache instance = new SyncMsgCache();

    public static SyncMsgCache getInstance() {
        return instance;
    }

    /**
     * Reads the current account's conversation list from its own database.
     */
    public void load() {
        ConversationManager.getInstance().resetInstance();
        ConversationManager.getInstance();
    }
}
