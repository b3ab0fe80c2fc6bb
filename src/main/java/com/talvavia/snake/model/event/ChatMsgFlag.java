/*
 * Pairs one ChatMsg with a fansFold flag that defaults to false.
 */
package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

/**
 * chat message flag
 */
public class ChatMsgFlag {
    public ChatMsg msg;
    public boolean fansFold;
}
