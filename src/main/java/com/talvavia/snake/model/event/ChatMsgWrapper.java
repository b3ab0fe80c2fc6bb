package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

/**
 * chat message wrapper, used for pass chat message.
 */
public class ChatMsgWrapper {
    /**
     * A single-message carrier. Only its class tells it apart from the lettered variants.
     */
    public ChatMsg msg;
}
