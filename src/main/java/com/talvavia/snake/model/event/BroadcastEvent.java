/*
 * Holds the text of one broadcast, null until it is assigned.
 */
package com.talvavia.snake.model.event;

/**
 * Broadcast
 */
public class BroadcastEvent {
    public String content;
}
