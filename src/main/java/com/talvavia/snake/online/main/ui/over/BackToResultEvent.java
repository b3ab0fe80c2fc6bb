package com.talvavia.snake.online.main.ui.over;

/**
 * EventBus event: the bounty performance page goes back to the result page, the next queued one.
 */
public class BackToResultEvent extends ShowNextEvent {
}
