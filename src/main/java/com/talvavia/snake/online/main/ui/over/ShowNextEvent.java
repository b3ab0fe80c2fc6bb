package com.talvavia.snake.online.main.ui.over;

/**
 * EventBus event: the result page moves on to its next queued page.
 */
public class ShowNextEvent {
}
