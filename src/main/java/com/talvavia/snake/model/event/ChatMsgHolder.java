/*
 * Holds a single ChatMsg reference in a public field, null until set.
 */
package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

/**
 * chat message holder
 */
public class ChatMsgHolder {
    public ChatMsg msg;
}
