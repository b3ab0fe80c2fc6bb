package com.talvavia.snake.model.event;

/**
 * chat refresh event
 */
public class ChatRefreshEvent {
}
