package com.talvavia.snake.model.event;

public class ApiResult {
    public int code;
    public String message;
    public String data;

    /**
     * Only code 200 counts as success.
     */
    public boolean isSuccess() {
        return this.code == 200;
    }
}
