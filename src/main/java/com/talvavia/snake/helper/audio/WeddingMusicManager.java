/*
 * Drives wedding-room audio from the current ceremony state. `refreshWeddingState` reads the seat
 * info and state, sets mic and speaker muting through `AgoraVoiceManager`, picks the background
 * track, and plays or stops the ring sound. Background music uses one `MusicPlayer`, while the
 * ring uses a separate `MediaPlayer` rebuilt on each play. The started and playing flags stop
 * repeated refreshes in one state from restarting a track, and each branch of `updateBgmForState`
 * clears the flags of the other tracks. `enabled` gates the ring and the ceremony track, but not
 * the red-packet or configured tracks.
 */
package com.talvavia.snake.helper.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.media.MusicPlayer;
import com.talvavia.snake.helper.prefs.UserPrefs;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.store.ConfigManager;
import com.talvavia.snake.model.wedding.WeddingResourceLoader;
import com.talvavia.snake.model.wedding.WeddingStatusStore;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.social.wedding.gameview.RedPackGameView;

/**
 * 包含婚礼背景音乐和戒指音乐的管理
 */

public class WeddingMusicManager {
    public MusicPlayer bgmController = new MusicPlayer();
    public MediaPlayer player;
    /**
     * Id last passed to `playBgmForId`; `playDefaultBgm` sets it back to -1 so `resumeOrPlayBgm`
     * cannot treat the old track as resumable.
     */
    int lastBgmId = -1;
    boolean enabled = true;
    boolean ceremonyBgmStarted = false;
    boolean redPackBgmStarted = false;

    /**
     * Set only after the configured track starts in the last branch of `updateBgmForState`; every
     * other branch and `playDefaultBgm` clear it.
     */
    boolean bgmPlaying = false;

    public static WeddingMusicManager getInstance() {
        return WeddingMusicHolder.INSTANCE;
    }

    private static class WeddingMusicHolder {
        static final WeddingMusicManager INSTANCE = new WeddingMusicManager();
    }


    /**
     * 更新音频的设置或停止
     */
    public void updateAudioState(WeddingSitInfo info, int ceremonyState) {
        // The preference is inverted: with its default `false`, `mRumpetNoneStop` is `true`, and
        // the final call becomes `setSpeakerEnabled(false)`.
        boolean mRumpetNoneStop = !UserPrefs.getInstance().getBoolean("WEDDING_AUDIO_RUMPET_STATE", false);
        boolean mActiveAudioDisable = UserPrefs.getInstance().getBoolean("WEDDING_AUDIO_MIC_STATE", false);

        // `forbitIn` starts `true` only for `mine_status` 1 with the mic preference unset, and it
        // reaches the engine as `setMicEnabled(!forbitIn)`.
        boolean forbitIn = info.mine_status == 1 && !mActiveAudioDisable;
        // In state 0, or state 11 while the red-packet game is not running, a guest who is neither
        // major nor MC gets `forbitIn` cleared when `chat_ban` is 2.
        if (ceremonyState == 0 || (ceremonyState == 11 && !RedPackGameView.isGameRunning())) {
            int type = info.getWeddingSitConfig().chat_ban;
            if (!info.isWeddingMajor() && !info.isMc() && type == 2) {
                forbitIn = false;
            }
        } else if (ceremonyState == 3) {
            // Example: in state 3 the groom, being a major participant, ends with `forbitIn` true
            // and `mRumpetNoneStop` true, so both `setMicEnabled(false)` and
            // `setSpeakerEnabled(false)` are called whatever the preferences say.
            forbitIn = info.isGroom();
            if (info.isWeddingMajor()) {
                mRumpetNoneStop = true;
            }
        } else if (ceremonyState == 5) {
            forbitIn = info.isBride();
            if (info.isWeddingMajor()) {
                mRumpetNoneStop = true;
            }
        } else if (ceremonyState == 1000) {
            //停止声音，清除
            AgoraVoiceManager.getInstance().leaveChannel();
        } else if (ceremonyState != 10 && ceremonyState != 11) {
            // 其余环节关闭麦克风
            forbitIn = false;
        }

        // State 1000 has already left the channel, but both mute calls still run with the values
        // from the top. States 10 and 11 with the game running keep the initial `forbitIn`, and
        // any unlisted state forces it false.
        AgoraVoiceManager.getInstance().setMicEnabled(!forbitIn);
        AgoraVoiceManager.getInstance().setSpeakerEnabled(!mRumpetNoneStop);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The previous ring player is released first so only one is held. `MediaPlayer.create` returns
     * null on failure, hence the check. When disabled, the player is created but not started, so
     * `resumeRing` can start it later.
     */
    public void playRing(int resId) {
        if (player != null) player.release();
        try {
            player = MediaPlayer.create(SkApplication.getInstance(), resId);
            if (player != null && enabled) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every refresh in state 7 recreates the ring player and restarts the sound from the
     * beginning; every other state stops and releases it.
     */
    private void handleRingState(int state) {
        if (state == 7) {
            playRing(R.raw.wedding_switch_ring);
        } else {
            stopRing();
        }
    }

    public boolean isBgmPlaying() {
        return bgmPlaying;
    }

    /**
     * 更新婚礼环节状态后应该执行的操作（播放背景音乐/音效、控制背景音乐/音效、麦克风/扬声器状态切换）
     */
    public void refreshWeddingState() {
        WeddingSitInfo info = WeddingRoomManager.getInstance().getSitInfo();
        int state = WeddingStatusStore.getInstance().getState().status;
        Log.e("xxxsxxsxs", "weddingState = " + state);

        // Muting is applied first, then music, then the ring, and all three use the same state
        // value read above.
        updateAudioState(info, state);
        updateBgmForState(state);
        handleRingState(state);
    }

    private void updateBgmForState(int state) {
        // States 1 to 8 use the ceremony track. Example: refreshes with 2 then 3 call `playBgm`
        // only on the first, because `ceremonyBgmStarted` stays true until another branch clears
        // it.
        if (state > 0 && state < 9) {
            // 重置状态
            bgmPlaying = false;
            redPackBgmStarted = false;
            if (enabled && !ceremonyBgmStarted) {
                bgmController.playBgm(R.raw.ceremony_bgm);
                ceremonyBgmStarted = true;
            }
        } else if (state == 9
                || state == 10
                || (state == 11 && RedPackGameView.isGameRunning())) {
            // 重置状态
            ceremonyBgmStarted = false;
            bgmPlaying = false;
            // States 9, 10, and 11 while the game runs share the red-packet track, started once
            // per entry into this branch and regardless of `enabled`.
            if (!redPackBgmStarted) {
                bgmController.playBgm(R.raw.redpack_game_bgm);
                redPackBgmStarted = true;
            }
        } else if (state == 1000) { // 结束
            // Ceremony end clears every flag and releases the background player.
            ceremonyBgmStarted = false;
            redPackBgmStarted = false;
            bgmPlaying = false;
            stopBgm();
        } else {
            // 重置状态
            ceremonyBgmStarted = false;
            redPackBgmStarted = false;
            // Covers state 0, state 11 without the game, and any other value. With
            // `wedding_music_switch` set, `playDefaultBgm` pauses and leaves `bgmPlaying` false,
            // so each such refresh pauses again.
            if (!bgmPlaying) {
                if (!UserPrefs.getInstance().getBoolean("wedding_music_switch", false)) {
                    int newId = WeddingRoomManager.getInstance().getSitInfo().getWeddingSitConfig().bgm_id;
                    playBgmForId(newId);
                    bgmPlaying = true;
                } else {
                    playDefaultBgm();
                }
            }
        }
    }

    public void pauseRing() {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeRing() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopRing() {
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeBgm() {
        bgmController.resume();
    }

    public void startBgm() {
        // Calls `pause` on the background player; `resumeBgm` and `restoreBgm` are the calls that
        // resume it.
        bgmController.pause();
    }

    public void stopBgm() {
        bgmController.release();
    }

    public void playBgmForId(int id) {
        // The id is looked up in the wedding config to get a path, and `lastBgmId` is recorded
        // after playback is requested.
        String url = WeddingResourceLoader.getMusicPathById(ConfigManager.getInstance().config.weddingConfig, id);
        bgmController.playUrl(url, false);
        lastBgmId = id;
    }

    public void playBgmUrl(String path) {
        // Skipped when `wedding_music_switch` is set; it changes neither `lastBgmId` nor any of
        // the state flags.
        if (!UserPrefs.getInstance().getBoolean("wedding_music_switch", false)) {
            bgmController.playUrl(path, false);
        }
    }

    public void playDefaultBgm() {
        // Clearing the flags lets the next `updateBgmForState` call start whichever track its
        // branch selects.
        ceremonyBgmStarted = false;
        redPackBgmStarted = false;
        bgmPlaying = false;
        //只准备好就行，不立即播放
        lastBgmId = -1;
        bgmController.pause();
    }

    public void restoreBgm() {
        bgmController.resume();
    }

    public void resumeOrPlayBgm() {
        if (!UserPrefs.getInstance().getBoolean("wedding_music_switch", false)) {
            int newId = WeddingRoomManager.getInstance().getSitInfo().getWeddingSitConfig().bgm_id;
            // 同一首且已准备好时继续播放，否则重新播放
            if (lastBgmId == newId && bgmController.prepared) {
                bgmController.resume();
            } else {
                playBgmForId(newId);
            }
        }
    }

}
