/*
 * Runnable that calls preloadSounds on the GameState it was created with; it holds no other state.
 */
package com.talvavia.snake.helper.media;

final class PreloadSoundsTask
    implements Runnable
{

    private PreloadSoundsTask(GameState gamestate)
    {
        gameState = gamestate;
    }

    public static Runnable create(GameState gamestate)
    {
        return new PreloadSoundsTask(gamestate);
    }

    @Override
    public void run()
    {
        gameState.preloadSounds();
    }

    private final GameState gameState;
}
