package com.talvavia.snake.model.event;

/**
 * Asks the chat container to go back to its chat list.
 */
public class ReturnChatEvent {
}
