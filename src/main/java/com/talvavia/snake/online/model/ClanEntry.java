/*
 * Wraps a single ChatMsg that is given to the constructor.
 */
package com.talvavia.snake.online.model;

import com.talvavia.snake.lib.db.model.ChatMsg;

/**
 * сообщение
 */
public class ClanEntry {
    public ChatMsg chatMsg;

    public ClanEntry(ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
    }
}
