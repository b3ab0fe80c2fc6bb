package com.talvavia.snake.online.main.ui.over;

/**
 * EventBus event: the race result page moves to its next page.
 */
public class GameOverNextEvent extends ShowNextEvent {
}
