package com.talvavia.snake.online.model.event.status;

import com.talvavia.snake.online.model.event.match.MatchFragmentBackPressEvent;

/**
 * EventBus event: the player leaves the team lobby (its back), as the game activity's back does.
 */
public class ExitMatchEvent extends MatchFragmentBackPressEvent {
}
