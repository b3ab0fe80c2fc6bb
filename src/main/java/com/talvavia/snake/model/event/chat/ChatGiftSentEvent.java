package com.talvavia.snake.model.event.chat;

/**
 * A gift message was sent in the private chat.
 */
public class ChatGiftSentEvent {
}
