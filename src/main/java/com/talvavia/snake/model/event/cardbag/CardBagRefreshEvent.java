package com.talvavia.snake.model.event.cardbag;

/**
 * The card bags changed; their entry refreshes.
 */
public class CardBagRefreshEvent {
}
