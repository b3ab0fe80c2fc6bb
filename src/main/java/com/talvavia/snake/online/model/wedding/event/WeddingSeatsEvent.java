package com.talvavia.snake.online.model.wedding.event;

/**
 * The wedding room's seats changed; WeddingRoomManager holds the new seats.
 */
public class WeddingSeatsEvent {
}
