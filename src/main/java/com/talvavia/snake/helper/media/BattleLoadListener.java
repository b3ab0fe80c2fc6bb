/*
 * Shared, stateless SoundPool load listener that forwards each finished load, with its sample id
 * and status, to GameState.logBattleLoadComplete; getInstance always returns the single instance
 * built when the class loads.
 */
package com.talvavia.snake.helper.media;

import android.media.SoundPool;

final class BattleLoadListener
    implements android.media.SoundPool.OnLoadCompleteListener
{

    private BattleLoadListener()
    {
    }

	public static android.media.SoundPool.OnLoadCompleteListener getInstance()
    {
        return INSTANCE;
    }
    
    @Override
    public void onLoadComplete(SoundPool soundpool, int sampleId, int status)
    {
        GameState.logBattleLoadComplete(soundpool, sampleId, status);
    }

    private static final BattleLoadListener INSTANCE = new BattleLoadListener();

}
