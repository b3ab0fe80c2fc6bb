package com.talvavia.snake.online.model.event.status;

/**
 * EventBus event: the player left the team lobby.
 */
public class ExitMatchEvent {
}
