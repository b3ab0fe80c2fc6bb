package com.talvavia.snake.model.event;

import com.talvavia.snake.lib.db.model.ChatMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * chat record
 */
public class ChatRecord {

    public int type;
    public String name;
    // 消息时间
    public long time;

    /**
     * Starts as an empty list, while msgs stays null until it is assigned.
     */
    public List<Integer> msgIds = new ArrayList<Integer>();

    public List<ChatMsg> msgs;
}
