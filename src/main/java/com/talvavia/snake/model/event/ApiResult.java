package com.talvavia.snake.model.event;

public class ApiResult {
    public int code;
    public String message;
    public String data;
    /** The local id of the message this result is for. */
    public String mid;
    /** The user this result is about. */
    public String uid;

    /**
     * Only code 200 counts as success.
     */
    public boolean isSuccess() {
        return this.code == 200;
    }
}
