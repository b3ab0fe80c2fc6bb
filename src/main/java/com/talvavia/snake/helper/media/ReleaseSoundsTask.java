/*
 * Runnable that calls releaseSounds on the GameState it was created with; it holds no other state.
 */
package com.talvavia.snake.helper.media;

final class ReleaseSoundsTask
    implements Runnable
{

    private ReleaseSoundsTask(GameState gamestate)
    {
        gameState = gamestate;
    }

    public static Runnable create(GameState gamestate)
    {
        return new ReleaseSoundsTask(gamestate);
    }

    @Override
    public void run()
    {
        gameState.releaseSounds();
    }

    private final GameState gameState;
}
