package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

import java.util.List;

/**
 * chat message holder, used for pass batch messages
 */
public class ChatMsgList {
    /**
     * Identifies the chat that the batch in msgs belongs to.
     */
    public int chatId;
    public String name;
    public List<ChatMsg> msgs;
    public int code;
    public String desc;
}
