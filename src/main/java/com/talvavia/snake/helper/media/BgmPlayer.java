/*
 * Plays one looping background track through a single shared MediaPlayer, gated by the
 * "game_bg_voc" preference and by whether a game screen is in front. Each startBgm that passes
 * those checks releases any current player and creates a new one. isPlaying stays true from a
 * successful start until release. resume uses it to choose between restarting the existing player
 * and building a fresh one. pause and pauseByUser only halt the player, and the latter also sets
 * isPaused.
 */
package com.talvavia.snake.helper.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.app.activity.GameActivity;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.online.main.OGameActivity;
import com.talvavia.snake.online.spectators.TGameActivity;
import com.talvavia.snake.online.video.WGameActivity;

public class BgmPlayer {
    MediaPlayer player;
    boolean isPlaying;
    public boolean isPaused = false;

    /**
     * The holder class is loaded on the first getInstance() call, so the JVM creates the single
     * instance lazily and exactly once.
     */
    private static class BgmHolder {
        private static BgmPlayer instance = new BgmPlayer();
    }

    public static BgmPlayer getInstance() {
        return BgmHolder.instance;
    }

    // 统一的条件检查：设置总开关 + 界面状态
    private boolean shouldPlay(boolean force) {
        boolean musicOn = GameInfoPrefs.getInstance().getBoolean("game_bg_voc", true);
        if (!musicOn) return false;
        if (force) return true;
        return !isGameScreenTop();
    }

    // 统一的播放逻辑
    private void startPlayback(boolean force) {
        if (!shouldPlay(force)) return;
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isByUser 为 true 时即使游戏界面在前台也恢复播放
     */
    public void resume(boolean isByUser) {
        // The user-pause flag is cleared before the preference and screen checks, so it is cleared
        // even when nothing starts.
        isPaused = false;
        if (isPlaying) {
            startPlayback(isByUser);
        } else {
            startBgm();
        }
    }

    public void play() {
        resume(false);
    }

    public void startBgm() {
        if (!shouldPlay(false)) return;

        try {
            // release() ends by setting player to null, so a new MediaPlayer is normally created
            // from the raw track on each run.
            release();
            if (player == null) {
                player = MediaPlayer.create(SkApplication.getInstance(), R.raw.snake_bgm);
            }
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setLooping(true);
            player.setVolume(0.3f, 0.3f);
            player.start();
            isPlaying = true;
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

    public void pauseByUser() {
        isPaused = true;
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                isPlaying = false;
            }
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the top activity's class name equals one of the four game activity classes;
     * an empty or null name counts as not on top.
     */
    public boolean isGameScreenTop() {
        String topActivityName = BuildEnv.getTopActivityName(SkApplication.getInstance());
      Log.d("ssssxj", "topActivityName  = " + topActivityName);
        if (TextUtils.isEmpty(topActivityName)) {
            return false;
        }

        String currentActivityName = topActivityName;
        return TextUtils.equals(OGameActivity.class.getName(), currentActivityName)
                || TextUtils.equals(TGameActivity.class.getName(), currentActivityName)
                || TextUtils.equals(WGameActivity.class.getName(), currentActivityName)
                || TextUtils.equals(GameActivity.class.getName(), currentActivityName);
    }
}
