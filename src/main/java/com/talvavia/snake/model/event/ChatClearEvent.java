package com.talvavia.snake.model.event;

/**
 * chat message cleared
 */
public class ChatClearEvent {
}
