package com.talvavia.snake.model.event;

/**
 * first charge updated event
 */
public class FirstChargeUpdatedEvent {
}
