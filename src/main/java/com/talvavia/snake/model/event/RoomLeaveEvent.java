package com.talvavia.snake.model.event;

/**
 * The user left the online game room.
 */
public class RoomLeaveEvent {
}
