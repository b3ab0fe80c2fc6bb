/*
 * Empty class with no fields or methods; only its type distinguishes it.
 */
package com.talvavia.snake.model.event.purchase;

public class SkinPurchasedEvent {
}
