package com.talvavia.snake.model.event.race;

/**
 * The champion race messages (invites) changed or were read.
 */
public class RaceMsgEvent {
}
