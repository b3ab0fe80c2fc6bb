package com.talvavia.snake.online.net.model.status;

/**
 * EventBus event: the player is no longer in a group.
 */
public class GroupLeftEvent {
}
