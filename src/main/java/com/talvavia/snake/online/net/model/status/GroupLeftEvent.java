package com.talvavia.snake.online.net.model.status;

/**
 * EventBus event: the player is no longer in a group: its matching closes.
 */
public class GroupLeftEvent extends CloseClanMatchingEvent {
}
