package com.talvavia.snake.agame.game.effect;

import com.talvavia.snake.agame.game.GameLogic;

/**
 * The food of the world. The orbs keep their own number (OrbLayer replaces each eaten orb), the
 * kill and boost drops come from KillEffect and SkinEffectLayer; this holds the game they feed.
 */
public class FoodSpawner {
    protected final GameLogic game;

    public FoodSpawner(GameLogic game) {
        this.game = game;
    }
}
