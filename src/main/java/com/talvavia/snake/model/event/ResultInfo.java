package com.talvavia.snake.model.event;

public class ResultInfo {
    /**
     * Result code, with message and detail kept as plain strings.
     */
    public int code;
    public String message;
    public String detail;
}
