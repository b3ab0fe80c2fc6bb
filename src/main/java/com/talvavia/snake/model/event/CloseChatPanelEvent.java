package com.talvavia.snake.model.event;

/**
 * Asks the chat panel to close.
 */
public class CloseChatPanelEvent {
}
