package com.talvavia.snake.model.event;

/**
 * The user has a clan now: the clan chat becomes available.
 */
public class ClanJoinedEvent {
}
