package com.talvavia.snake.model.event.skin;

/**
 * Asks the choose-skin dialog to close.
 */
public class CloseChooseSkinEvent {
}
