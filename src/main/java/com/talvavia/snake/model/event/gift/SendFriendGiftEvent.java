package com.talvavia.snake.model.event.gift;

/**
 * A gift was sent to a friend from the chat.
 */
public class SendFriendGiftEvent {
}
