package com.talvavia.snake.online.main.ui.over;

/**
 * EventBus event: the result page loads its results again.
 */
public class ReloadEvent {
}
