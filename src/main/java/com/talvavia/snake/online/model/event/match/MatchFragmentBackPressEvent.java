package com.talvavia.snake.online.model.event.match;

/**
 * EventBus event: the match screen asks the game activity to handle back.
 */
public class MatchFragmentBackPressEvent {
}
