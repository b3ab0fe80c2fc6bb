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
    public int code;
    public String desc;
    /** The id of the last broadcast in msgs. */
    public long lastId;
    /** Positions in msgs of the user's own broadcasts. */
    public List<Integer> selfIndexes = new ArrayList<Integer>();
}
