package com.talvavia.snake.model.event;

/**
 * purchase success event
 */
public class PurchaseSuccessEvent {
}
