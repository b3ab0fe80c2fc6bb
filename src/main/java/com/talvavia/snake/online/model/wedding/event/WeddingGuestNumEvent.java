package com.talvavia.snake.online.model.wedding.event;

/**
 * The number of guests in the wedding room changed; WeddingRoomManager holds it.
 */
public class WeddingGuestNumEvent {
}
