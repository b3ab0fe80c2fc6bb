package com.talvavia.snake.model.event;

/**
 * shop refresh event
 */
public class ShopRefreshEvent {
}
