/*
 * Runnable holding a GameState and a boolean; when run it passes both unchanged to the static
 * GameState.runFlagTask. The constructor is private, so instances come only from create.
 */
package com.talvavia.snake.helper.media;

final class SoundTaskWithFlag
    implements Runnable
{

    private SoundTaskWithFlag(GameState gamestate, boolean flag)
    {
        gameState = gamestate;
        this.flag = flag;
    }
    
    public static Runnable create(GameState gamestate, boolean flag)
    {
        return new SoundTaskWithFlag(gamestate, flag);
    }
    
    @Override
    public void run()
    {
        GameState.runFlagTask(gameState, flag);
    }

    private final GameState gameState;
    private final boolean flag;
}
