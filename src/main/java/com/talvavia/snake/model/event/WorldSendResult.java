package com.talvavia.snake.model.event;

/**
 * The server's answer to a world channel message sent by the user.
 */
public class WorldSendResult {
    public int code;
    public String message;
}
