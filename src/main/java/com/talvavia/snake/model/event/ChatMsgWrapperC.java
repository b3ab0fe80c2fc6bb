/*
 * Holds a single ChatMsg reference, left null until something assigns it.
 */
package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

/**
 * chat message wrapper
 */
public class ChatMsgWrapperC {
    public ChatMsg msg;
}
