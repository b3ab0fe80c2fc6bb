package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

/**
 * A team chat message the user just sent, to be shown at once.
 */
public class SentChatMsgWrapper {
    public ChatMsg msg;
}
