package com.talvavia.snake.model.event;

/**
 * first charge event
 */
public class FirstChargeEvent {
}
