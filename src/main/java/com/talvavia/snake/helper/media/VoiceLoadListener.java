/*
 * Shared, stateless SoundPool load listener that forwards each finished load, with its sample id
 * and status, to GameState.logVoiceLoadComplete; getInstance always returns the single instance.
 */
package com.talvavia.snake.helper.media;

import android.media.SoundPool;

final class VoiceLoadListener
    implements android.media.SoundPool.OnLoadCompleteListener
{

    private VoiceLoadListener()
    {
    }
    
    public static android.media.SoundPool.OnLoadCompleteListener getInstance()
    {
        return INSTANCE;
    }

    
    
    @Override
    public void onLoadComplete(SoundPool soundpool, int sampleId, int status)
    {
        GameState.logVoiceLoadComplete(soundpool, sampleId, status);
    }

    private static final VoiceLoadListener INSTANCE = new VoiceLoadListener();

}
