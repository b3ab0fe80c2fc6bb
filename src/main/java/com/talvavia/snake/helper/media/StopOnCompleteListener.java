/*
 * Completion listener bound to one MusicPlayer and set by playLooped; when the track ends it calls
 * clearCurrentId, which sets currentId to 0.
 */
package com.talvavia.snake.helper.media;

import android.media.MediaPlayer;

final class StopOnCompleteListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    private StopOnCompleteListener(MusicPlayer musicplayer)
    {
        musicPlayer = musicplayer;
    }

   public static android.media.MediaPlayer.OnCompletionListener create(MusicPlayer musicplayer)
    {
        return new StopOnCompleteListener(musicplayer);
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        musicPlayer.clearCurrentId(mediaplayer);
    }

    private final MusicPlayer musicPlayer;
}
