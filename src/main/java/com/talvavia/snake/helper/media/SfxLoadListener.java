/*
 * Shared, stateless SoundPool load listener that forwards each finished load, with its sample id
 * and status, to GameState.logSfxLoadComplete; getInstance always returns the one instance.
 */
package com.talvavia.snake.helper.media;

import android.media.SoundPool;

final class SfxLoadListener
    implements android.media.SoundPool.OnLoadCompleteListener
{

    private SfxLoadListener()
    {
    }
    
    public static android.media.SoundPool.OnLoadCompleteListener getInstance()
    {
        return INSTANCE;
    }

    
    @Override
    public void onLoadComplete(SoundPool soundpool, int sampleId, int status)
    {
        GameState.logSfxLoadComplete(soundpool, sampleId, status);
    }

    private static final SfxLoadListener INSTANCE = new SfxLoadListener();

}
