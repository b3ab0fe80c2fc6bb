package com.talvavia.snake.helper.media;

/**
 * Captures a GameState and a boolean when created, and passes both to GameState.runFlagTask when
 * run.
 */
final class SoundTaskWithFlag
    implements Runnable
{

    private SoundTaskWithFlag(GameState gamestate, boolean flag1)
    {
        gameState = gamestate;
        flag = flag1;
    }
    
    public static Runnable create(GameState gamestate, boolean flag1)
    {
        return new SoundTaskWithFlag(gamestate, flag1);
    }
    
    @Override
    public void run()
    {
        GameState.runFlagTask(gameState, flag);
    }

    private final GameState gameState;
    private final boolean flag;
}
