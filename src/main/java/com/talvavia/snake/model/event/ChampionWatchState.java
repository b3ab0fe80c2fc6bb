/*
 * Wraps the ChampionWatchStateModel passed to the constructor, storing the reference as given,
 * which may be null.
 */
package com.talvavia.snake.model.event;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionWatchStateModel;

/**
 * champion watch state
 */
public class ChampionWatchState {
    public ChampionWatchStateModel state;

    public ChampionWatchState(ChampionWatchStateModel state) {
        this.state = state;
    }
}
