/*
 * Completion listener bound to one MusicPlayer and set by playWithVolume; when the track ends it
 * calls resetCurrentId, which sets currentId to 0 so later id checks see nothing playing.
 */
package com.talvavia.snake.helper.media;

import android.media.MediaPlayer;

final class ClearOnCompleteListener
    implements android.media.MediaPlayer.OnCompletionListener
{

    private ClearOnCompleteListener(MusicPlayer musicplayer)
    {
        musicPlayer = musicplayer;
    }

    public static android.media.MediaPlayer.OnCompletionListener create(MusicPlayer musicplayer)
    {
        return new ClearOnCompleteListener(musicplayer);
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaplayer)
    {
        musicPlayer.resetCurrentId(mediaplayer);
    }

    private final MusicPlayer musicPlayer;
}
