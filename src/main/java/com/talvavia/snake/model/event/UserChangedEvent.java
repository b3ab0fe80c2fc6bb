/*
 * Empty class with no fields, so only its type carries the signal.
 */
package com.talvavia.snake.model.event;

public class UserChangedEvent {
}
