package com.talvavia.snake.online.model.event.status;

/**
 * EventBus event: the team chat of the lobby changed.
 */
public class RefreshMatchChatEvent {
}
