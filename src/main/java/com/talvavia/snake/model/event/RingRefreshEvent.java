package com.talvavia.snake.model.event;

/**
 * The owned rings changed (e.g. a ring was bought); ring lists reload.
 */
public class RingRefreshEvent {
}
