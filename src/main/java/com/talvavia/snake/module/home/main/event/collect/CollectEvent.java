package com.talvavia.snake.module.home.main.event.collect;

/**
 * No fields or methods; an instance carries nothing beyond its class.
 */
public class CollectEvent {
}
