package com.talvavia.snake.model.event;

public class ResultInfo {
    /**
     * Result code, with message and detail kept as plain strings.
     */
    public int code;
    public String message;
    public String detail;
    /** The local id of the message this result is for. */
    public String mid;
}
