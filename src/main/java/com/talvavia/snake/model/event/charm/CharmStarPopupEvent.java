package com.talvavia.snake.model.event.charm;

/**
 * The fame (charm) ranking was refreshed; the home charm star refreshes.
 */
public class CharmStarPopupEvent {
}
