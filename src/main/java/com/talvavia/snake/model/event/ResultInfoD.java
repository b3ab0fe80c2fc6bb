package com.talvavia.snake.model.event;

/**
 * Has the same fields as ResultInfo. Only the class tells them apart.
 */
public class ResultInfoD {
    public int code;
    public String message;
    public String detail;
    /** The local id of the message this result is for. */
    public String mid;
}
