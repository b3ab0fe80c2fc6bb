package com.talvavia.snake.online.model.wedding.event;

/**
 * The user left (or was put out of) the wedding room; its dialogs close.
 */
public class WeddingExitEvent {
}
