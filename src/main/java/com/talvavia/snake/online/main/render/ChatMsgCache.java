/*
 * Holds the chat messages for the current match in arrival order, skipping repeated mids, as a
 * holder-class singleton. addMessage and getMessages first run checkLimit, which empties the list
 * and index whenever GameState.matchInfo.rid differs from the stored one, so each match starts
 * empty. getMessages returns the live list itself.
 */
package com.talvavia.snake.online.main.render;

import com.talvavia.snake.lib.db.model.ChatMsg;
import com.talvavia.snake.online.main.GameState;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存聊天界面需要显示的消息列表
 */
public class ChatMsgCache {
    private ArrayList<ChatMsg> messages;
    private HashMap<String, Integer> messageIndex;

    private int cachedLimit;

    public ChatMsgCache() {
        messages = new ArrayList<ChatMsg>();
        messageIndex = new HashMap<String, Integer>(8);
    }

    public static ChatMsgCache getInstance() {
        return InstanceHolder.instance;
    }

    private void checkLimit() {
        if (cachedLimit != GameState.matchInfo.rid) {
            cachedLimit = GameState.matchInfo.rid;
            messages.clear();
            messageIndex.clear();
        }
    }

    public void addMessage(ChatMsg message) {
        if (message == null) {
            return;
        }

        checkLimit();

        // A repeated mid keeps the first copy and its position.
        if (!messageIndex.containsKey(message.getMid())) {
            messages.add(message);
            messageIndex.put(message.getMid(), messages.size() - 1);
        }
    }

    public ArrayList<ChatMsg> getMessages() {
        checkLimit();

        return messages;
    }

    /**
     * cachedLimit is kept, so later calls in the same match do not clear again.
     */
    public void clear() {
        messages.clear();
        messageIndex.clear();
    }

    private static class InstanceHolder {
        static final ChatMsgCache instance = new ChatMsgCache();
    }
}
