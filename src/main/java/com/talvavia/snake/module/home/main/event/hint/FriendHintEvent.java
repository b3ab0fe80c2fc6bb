/*
 * Carries no data at all; instances are distinguished solely by class.
 */
package com.talvavia.snake.module.home.main.event.hint;

public class FriendHintEvent {
}
