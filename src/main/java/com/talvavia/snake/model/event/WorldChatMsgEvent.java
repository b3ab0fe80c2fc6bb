package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

/**
 * A world channel chat message was pushed.
 */
public class WorldChatMsgEvent {
    public ChatMsg msg;
}
