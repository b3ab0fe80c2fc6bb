/*
 * Carries one page of ChatMsg items with its page number and cursor, plus a result code and
 * description.
 */
package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

import java.util.List;

/**
 * chat message page
 */
public class ChatPage {
    public int page;
    public String cursor;
    public List<ChatMsg> msgs;
    public int code;
    public String desc;
}
