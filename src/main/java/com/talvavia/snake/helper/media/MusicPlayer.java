/*
 * Owns one MediaPlayer for game music and tracks the playing track in currentId, a key into
 * bgmResIds or 0 for none. Each play method that goes ahead pauses BgmPlayer by user, releases the
 * previous player, then creates and starts a new one; stop and stopIfId call BgmPlayer.play.
 * Completion listeners set currentId to 0 once a track ends, which lets stopIfId and
 * resumeIfActive tell whether a track is still active. Every method catches exceptions and only
 * prints them.
 */
package com.talvavia.snake.helper.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.SparseIntArray;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;

public class MusicPlayer {

    private MediaPlayer player;

    /**
     * playBgm and playUrl leave this at 0, since release clears it and neither sets it.
     */
    public int currentId;

    /**
     * Set only by playUrl's prepare callback and cleared by release.
     */
    public boolean prepared = false;

    /**
     * Maps track ids 1 to 5 to raw resources; SparseIntArray.get returns 0 for any other id.
     */
    private static final SparseIntArray bgmResIds = new SparseIntArray();

    static {
        bgmResIds.put(1, R.raw.bg);
        bgmResIds.put(2, R.raw.qualify_end);
        bgmResIds.put(3, R.raw.robcoin_background);
        bgmResIds.put(4, R.raw.life_bg);
        bgmResIds.put(5, R.raw.bg_fast);
    }

    /**
     * Both reset methods do the same thing; the player argument is not used.
     */
    void resetCurrentId(MediaPlayer player) {
        currentId = 0;
    }

    void clearCurrentId(MediaPlayer player) {
        currentId = 0;
    }

    public void stop() {
        try {
            BgmPlayer.getInstance().play();

            if (player != null) {
                player.stop();
            }
            // The player is stopped but kept; only release frees it.
            currentId = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放背景音; 循环播放
     *
     * @param resId 要播放的声音的资源id
     */
    public void playBgm(int resId) {
        try {
            // 停止后台音乐播放
            BgmPlayer.getInstance().pauseByUser();

            // release runs first, so the old player is freed before the field points at the new
            // one.
            release();

            // create the media player for playback
            player = MediaPlayer.create(SkApplication.getInstance(), resId);
            if (player != null) {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                player.setLooping(true);
                player.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playLooped(int id, boolean isLoop) {

        // When the game_bg_voc preference is false (default true), nothing changes: the old player
        // keeps playing and BgmPlayer is not touched.
        if (!isBgmEnabled()) {
            return;
        }

        try {
            // 停止后台音乐播放
            BgmPlayer.getInstance().pauseByUser();

            release();

            player = MediaPlayer.create(SkApplication.getInstance(), bgmResIds.get(id));
            if (player != null) {
                player.setLooping(isLoop);
                // Track 4 plays at half volume on both channels.
                if (4 == id) {
                    player.setVolume(0.5f, 0.5f);
                }

                // When a track ends, this listener sets currentId back to 0.
                player.setOnCompletionListener(StopOnCompleteListener.create(this));
                player.start();
                // Set only after start, so it stays 0 if MediaPlayer.create returned null.
                currentId = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playWithVolume(int id, boolean isLoop, float volume) {
        if (!isBgmEnabled()) {
            return;
        }

        try {
            // 停止后台音乐播放
            BgmPlayer.getInstance().pauseByUser();

            release();

            player = MediaPlayer.create(SkApplication.getInstance(), bgmResIds.get(id));
            if (player != null) {
                player.setLooping(isLoop);
                player.setVolume(volume, volume);
                player.setOnCompletionListener(ClearOnCompleteListener.create(this));
                player.start();
                currentId = id;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playUrl(String url, boolean isLoop) {
        try {
            // 停止后台音乐播放
            BgmPlayer.getInstance().pauseByUser();

            release();

            player = new MediaPlayer();
            if (player != null) {
                player.setDataSource(url);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                // Looping, start and prepared happen only when asynchronous preparation finishes;
                // until then the player is silent and prepared is false.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        if (player != null) {
                            player.setLooping(true);
                            prepared = true;
                            player.start();
                        }
                    }
                });
                player.prepareAsync();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {

            if (player != null) {
                try {
                    // stop can throw IllegalStateException in some player states; catching it here
                    // still lets release run.
                    player.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                player.release();
                prepared = false;
            }
            player = null;
            currentId = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBgmEnabled() {
        return GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
    }

    public void stopIfId(int sid) {
        try {
            BgmPlayer.getInstance().play();

            // Stops only when the tracked id equals sid or nothing is tracked; otherwise the track
            // keeps playing, though BgmPlayer.play has already been called.
            if (player != null && (currentId == 0 || currentId == sid)) {
                player.stop();
                currentId = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void pause() {

        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeIfActive() {
        try {
            // Restarts only a tracked track; once a completion listener has reset currentId,
            // nothing resumes.
            if (player != null && currentId != 0) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
