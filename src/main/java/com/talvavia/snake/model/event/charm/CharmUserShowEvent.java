package com.talvavia.snake.model.event.charm;

/**
 * The charm star of the day was shown; the home charm star refreshes.
 */
public class CharmUserShowEvent {
}
