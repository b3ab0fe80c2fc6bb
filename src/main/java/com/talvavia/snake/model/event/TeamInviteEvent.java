package com.talvavia.snake.model.event;

/**
 * team invite event
 */
public class TeamInviteEvent {
}
