/*
 * Plays short effects through Android SoundPool, with five lazily created instances that each own
 * a pool and bookkeeping. A static table maps effect types to raw resources. Each load entry point
 * creates the pool on first use and loads a group of types on a cached background thread, storing
 * sound ids in loadedSoundIds. Play methods look that id up, skip unloaded types and record each
 * stream id per type for later pause, resume and stop calls. release() drops the pool and all
 * maps, so an entry point must run again before anything plays.
 */
package com.talvavia.snake.helper.media;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.talvavia.snake.R;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.helper.prefs.GameInfoPrefs;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.thread.ExecutorUtil;
import com.talvavia.snake.lib.util.thread.MainThreadExecutor;

public class SoundEffectManager {

    /**
     * Each getter creates its instance on first call and returns that same one afterwards; the
     * five instances share no pools, loaded sounds or stream ids.
     */
    private static SoundEffectManager voiceInstance;
    private static SoundEffectManager sfxInstance;
    private static SoundEffectManager battleInstance;
    private static SoundEffectManager lobbyInstance;
    private static SoundEffectManager guideInstance;

    // 音效类型 -> 音效资源
    private static final SparseIntArray soundResIds = new SparseIntArray();
    //  当前MODE
    public static int soundMode = 5;
    // 信号类型 -> 音效类型
    private static SparseIntArray soundTypeMap;
    /**
     * Null until a load entry point runs and again after release(); every play, pause, resume and
     * stop method returns early while it is null.
     */
    private SoundPool soundPool;
    /**
     * Written from background loading threads and read by play calls, hence the synchronized
     * blocks; a missing type reads as 0, which play methods treat as not loaded.
     */
    private SparseIntArray loadedSoundIds = new SparseIntArray(); // <int, int>  type, soundId
    /**
     * Holds only the latest stream per type: playing a type again overwrites the earlier id, so
     * pause, resume and stop reach just the newest stream.
     */
    private SparseIntArray streamIds = new SparseIntArray(); // <int, int>  type, streamId
    /**
     * Last play time in milliseconds per type, read and written only by playSoundThrottled and
     * cleared by release.
     */
    private SparseArray<Long> lastPlayTimes = new SparseArray<>();

    static {
        // Type numbers are the keys callers pass. Several types reuse one resource (1 and 59 both
        // map to killing, 2 and 60 to end, 37 and 43 to robcoin_eat_prop), yet each type is loaded
        // and tracked separately.
        soundResIds.put(1, R.raw.killing); // 砍人声
        soundResIds.put(2, R.raw.end);

        // 连杀语音
        soundResIds.put(5, R.raw.cv_doublekill_01); // 双杀
        soundResIds.put(6, R.raw.cv_firstblood_01); // firstblood
        soundResIds.put(7, R.raw.cv_godlike_01); // godlike
        soundResIds.put(8, R.raw.cv_killingspree_01); // killingspree
        soundResIds.put(9, R.raw.cv_legendary_01); // legendary
        soundResIds.put(10, R.raw.cv_monsterkill_01); // monster kill
        soundResIds.put(11, R.raw.cv_pentakill_01); // pentakill
        soundResIds.put(12, R.raw.cv_rampage_01); // rampage
        soundResIds.put(13, R.raw.cv_revenge_01); // revenge
        soundResIds.put(14, R.raw.cv_shutdown_01); // shutdown
        soundResIds.put(15, R.raw.cv_triplekill_01); // triplekill
        soundResIds.put(16, R.raw.cv_quatarykill_01);
        soundResIds.put(17, R.raw.cv_game_over); // game over

        soundResIds.put(22, R.raw.box_puzzle); // 拼图
        soundResIds.put(23, R.raw.box_show); // 开宝箱
        soundResIds.put(24, R.raw.qualify_add_star); // 加星星音效
        soundResIds.put(25, R.raw.qualify_up); // 晋级音效

        soundResIds.put(18, R.raw.gather);

        //信号
        soundResIds.put(27, R.raw.ol_signal_disperse);
        soundResIds.put(28, R.raw.ol_signal_attack_boss);
        soundResIds.put(29, R.raw.ol_signal_good_job);
        soundResIds.put(30, R.raw.ol_signal_mistake);
        soundResIds.put(31, R.raw.ol_signal_protect);
        soundResIds.put(32, R.raw.ol_signal_steady);
        soundResIds.put(33, R.raw.ol_signal_attack_green);
        soundResIds.put(34, R.raw.ol_signal_attack_red);
        soundResIds.put(35, R.raw.ol_signal_attack_yellow);

        // 组队游戏
        soundResIds.put(37, R.raw.robcoin_eat_prop);
        soundResIds.put(38, R.raw.team_eat_wreck);
        soundResIds.put(39, R.raw.team_eat_star);
        soundResIds.put(40, R.raw.olgame_team_maybe_winner);

        soundResIds.put(36, R.raw.speedup);

        // 争夺金币
        soundResIds.put(41, R.raw.robcoin_countdown);
        soundResIds.put(42, R.raw.robcoin_eat_moving_coin);
        soundResIds.put(43, R.raw.robcoin_eat_prop);
        soundResIds.put(44, R.raw.robcoin_eat_small_coin);
        soundResIds.put(45, R.raw.robcoin_eat_wreck);
        soundResIds.put(46, R.raw.robcoin_use_prop_accelerate);
        soundResIds.put(47, R.raw.robcoin_use_prop_increase);


        // 点击等基础音效
        soundResIds.put(48, R.raw.click);
        soundResIds.put(49, R.raw.reward);

        //宝箱
        soundResIds.put(50, R.raw.chest_magic_drop);
        soundResIds.put(51, R.raw.chest_magic_luck);
        soundResIds.put(52, R.raw.redpack_click);

        // 抽奖
        soundResIds.put(54, R.raw.lottery_game_click);
        soundResIds.put(55, R.raw.lottery_item_run);
        soundResIds.put(56, R.raw.lottery_game_result);
        soundResIds.put(57, R.raw.lottery_item_select);

        // 生存
        soundResIds.put(58, R.raw.life_eat_prop);

        soundResIds.put(59, R.raw.killing); // 砍人声
        soundResIds.put(60, R.raw.end);


        soundResIds.put(61, R.raw.agame_life_tutorial_1);
        soundResIds.put(62, R.raw.agame_life_tutorial_2);
        soundResIds.put(63, R.raw.agame_life_tutorial_3);
        soundResIds.put(64, R.raw.agame_life_tutorial_4);
        soundResIds.put(65, R.raw.agame_life_tutorial_5);
        soundResIds.put(66, R.raw.agame_life_tutorial_6);
        soundResIds.put(67, R.raw.agame_life_tutorial_7);
        soundResIds.put(68, R.raw.agame_life_tutorial_8);
        soundResIds.put(69, R.raw.agame_life_tutorial_9);
        soundResIds.put(70, R.raw.agame_life_tutorial_10);
        soundResIds.put(71, R.raw.agame_life_tutorial_11);
        soundResIds.put(72, R.raw.agame_life_tutorial_12);
        soundResIds.put(73, R.raw.agame_life_tutorial_13);
        soundResIds.put(74, R.raw.agame_life_tutorial_14);
        soundResIds.put(75, R.raw.agame_life_tutorial_15);
        soundResIds.put(76, R.raw.agame_life_tutorial_16);
        soundResIds.put(77, R.raw.agame_life_tutorial_17);
        soundResIds.put(78, R.raw.agame_life_tutorial_18);
        soundResIds.put(79, R.raw.agame_life_tutorial_19);
        soundResIds.put(80, R.raw.agame_life_tutorial_20);
        soundResIds.put(81, R.raw.agame_life_tutorial_21);

        soundResIds.put(90, R.raw.life_missile); // 导弹
        soundResIds.put(91, R.raw.life_electricity); //电网

        // 新手引导
        soundResIds.put(110, R.raw.guidance_welcome);
        soundResIds.put(111, R.raw.guidance_move);
        soundResIds.put(112, R.raw.guidance_kill_border);
        soundResIds.put(113, R.raw.guidance_eat_food);
        soundResIds.put(114, R.raw.guidance_speed);
        soundResIds.put(115, R.raw.guidance_kill_tip);
        soundResIds.put(116, R.raw.guidance_kill);
        soundResIds.put(117, R.raw.guidance_killed_tip);
        soundResIds.put(118, R.raw.guidance_flag);
        soundResIds.put(119, R.raw.guidance_over);

        // 换装效果
        soundResIds.put(120, R.raw.switch_skin);
        soundResIds.put(121, R.raw.assemble_skin);

        //通用奖励
        soundResIds.put(122,R.raw.general_reward_get_item);
        // Type 123 has no entry, so loading or playing it does nothing useful.
        soundResIds.put(124,R.raw.general_reward_open_page);
        soundResIds.put(125,R.raw.general_reward_item_drop);
        soundResIds.put(126,R.raw.general_reward_get_valuable_chip);
        soundResIds.put(127,R.raw.general_reward_get_whole_appearance);
        soundResIds.put(128,R.raw.general_reward_update_chip_progress);

        // PK 展示界面
        soundResIds.put(129,R.raw.show_pk_1);
        soundResIds.put(130,R.raw.show_pk_2);
        soundResIds.put(131,R.raw.show_pk_3);
        // Keys here do not follow resource order: show_pk_4 is type 136, and 134 has no entry.
        soundResIds.put(136,R.raw.show_pk_4);
        soundResIds.put(132,R.raw.show_pk_5);
        soundResIds.put(133,R.raw.show_pk_6);
        soundResIds.put(135,R.raw.show_pk_7);
        soundResIds.put(137,R.raw.show_pk_8);
        soundResIds.put(138,R.raw.show_pk_9);

        // overtime
        soundResIds.put(139,R.raw.overtime_start);
        soundResIds.put(140,R.raw.overtime_down_time);

        // 卡牌
        soundResIds.put(141,R.raw.card_bag_get_item);
        soundResIds.put(142,R.raw.show_icon_shine);
        soundResIds.put(143,R.raw.show_increase);
        soundResIds.put(144,R.raw.show_level_up);
        soundResIds.put(145,R.raw.show_light_dot);

        // Translates an incoming signal code to an effect type for playMappedSound, e.g. 101
        // becomes 28 and 1 becomes 18; codes not listed read as 0.
        soundTypeMap = new SparseIntArray();
        soundTypeMap.put(1, 18);
        soundTypeMap.put(22, 33);
        soundTypeMap.put(20, 34);
        soundTypeMap.put(21, 35);
        soundTypeMap.put(101, 28);
        soundTypeMap.put(102, 31);
        soundTypeMap.put(103, 27);
        soundTypeMap.put(104, 32);
        soundTypeMap.put(105, 29);
        soundTypeMap.put(106, 30);
    }

    /**
     * Private, so instances come only from the five static getters.
     */
    private SoundEffectManager() {

    }

    public static SoundEffectManager getVoiceInstance() {
        if (voiceInstance == null) {
            voiceInstance = new SoundEffectManager();
        }
        return voiceInstance;
    }

    /**
     * 加载多个音效
     */
    private void loadCommonSounds(boolean isTutorial) {
        // If one instance runs both this group and loadSoundsForMode, type 36 is loaded twice and
        // the later sound id replaces the earlier one in loadedSoundIds.
        loadSound(36); //加速
        loadSound(58);
        loadSound(59);
        loadSound(60);

        loadSound(90);
        loadSound(91);

        // 教程音效
        if (isTutorial) {
            // Twenty-one tutorial clips, types 61 to 81, loaded only when isTutorial is true.
            loadSound(61);
            loadSound(62);
            loadSound(63);
            loadSound(64);
            loadSound(65);
            loadSound(66);
            loadSound(67);
            loadSound(68);
            loadSound(69);
            loadSound(70);
            loadSound(71);
            loadSound(72);
            loadSound(73);
            loadSound(74);
            loadSound(75);
            loadSound(76);
            loadSound(77);
            loadSound(78);
            loadSound(79);
            loadSound(80);
            loadSound(81);
        }
    }

    public static SoundEffectManager getSfxInstance() {
        if (sfxInstance == null) {
            sfxInstance = new SoundEffectManager();
        }
        return sfxInstance;
    }

    public static SoundEffectManager getBattleInstance() {
        if (battleInstance == null) {
            battleInstance = new SoundEffectManager();
        }
        return battleInstance;
    }

    public static SoundEffectManager getLobbyInstance() {
        if (lobbyInstance == null) {
            lobbyInstance = new SoundEffectManager();
        }
        return lobbyInstance;
    }

    public static SoundEffectManager getGuideInstance() {
        if (guideInstance == null) {
            guideInstance = new SoundEffectManager();
        }
        return guideInstance;
    }

    /**
     * Creates the pool on first call with room for 50 simultaneous streams on the music stream,
     * then queues the UI group; calling again reloads that group into the existing pool.
     */
    public void initSoundPoolAndLoad() {
        if (soundPool == null) {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
            // loadSound stores the sound id as soon as load() returns, before this callback fires,
            // so the listener only logs the result.
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> logBattleLoadComplete(soundPool, sampleId, status));
        }
        ExecutorUtil.executeOnCachedThread(() -> loadUiSounds());
    }

    static void logVoiceLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.i("VoiceUtil", "onLoadComplete:  sampleId = " + sampleId + "  status = " + status);
    }

    /**
     * Same pool setup as the other entry points, but the queued work is the guide narration group.
     */
    public void initSoundPoolAndLoadRest() {
        if (soundPool == null) {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> logVoiceLoadComplete(soundPool, sampleId, status));
        }
        // 加载新手引导音效
        ExecutorUtil.executeOnCachedThread(() -> loadGuideSounds());
    }

    /**
     * Queues loadCommonSounds on a cached thread with the given tutorial flag.
     */
    public void loadSoundsAsync(final int gameMode, final boolean isTutorial) {
        if (soundPool == null) {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> logSfxLoadComplete(soundPool, sampleId, status));
        }
        ExecutorUtil.executeOnCachedThread(() -> loadCommonSounds(isTutorial));
    }

    static void logSfxLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.i("VoiceUtil", "onLoadComplete:  sampleId = " + sampleId + "  status = " + status);
    }

    /**
     * Queues the two basic effects, types 1 and 2, on a cached thread.
     */
    public void preloadSounds(int type) {
        if (soundPool == null) {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> logLobbyLoadComplete(soundPool, sampleId, status));
        }
        ExecutorUtil.executeOnCachedThread(() -> loadBasicSounds());
    }

    static void logBattleLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.i("VoiceUtil", "onLoadComplete:  sampleId = " + sampleId + "  status = " + status);
    }

    static void logLobbyLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.i("VoiceUtil", "onLoadComplete:  sampleId = " + sampleId + "  status = " + status);
    }

    private boolean isVoiceEnabled() {
        // Read on every play, pause, resume and stop call, so changing "game_voc" takes effect at
        // once; true is passed as the default.
        return GameInfoPrefs.getInstance().getBoolean("game_voc", true);
    }

    /**
     * 加载新手引导音效
     */
    final void loadGuideSounds() {
        // Types 110 to 119; the order here only sets the order of the load requests.
        loadSound(110);
        loadSound(111);
        loadSound(114);
        loadSound(112);
        loadSound(113);
        loadSound(115);
        loadSound(116);
        loadSound(117);
        loadSound(118);
        loadSound(119);
    }

    static void logGuideLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Log.i("VoiceUtil", "onLoadComplete:  sampleId = " + sampleId + "  status = " + status);
    }

    /**
     * 加载奖励音效
     */
    final void loadUiSounds() {
        // UI and reward effects; 22 and 23 here are effect types for the puzzle and chest sounds,
        // not signal codes from soundTypeMap.
        loadSound(48);
        loadSound(49);
        loadSound(22);
        loadSound(23);
        loadSound(50);
        loadSound(51);
        loadSound(52);

        loadSound(120);
        loadSound(121);
        loadSound(122);
        loadSound(124);
        loadSound(125);
        loadSound(126);
        loadSound(127);
        loadSound(128);

        // 抽奖音效加载
        loadSound(54);
        loadSound(55);
        loadSound(56);
        loadSound(57);

        // 卡牌音效
        loadSound(141);
        loadSound(142);
        loadSound(143);
        loadSound(144);
        loadSound(145);
    }

    /**
     * 加载基础的音效
     */
    final void loadBasicSounds() {
        loadSound(1);
        loadSound(2);
    }

    // 按游戏模式加载音效
    public void setSoundMode(int gameMode) {
        // Pool setup mirrors the other entry points.
        if (soundPool == null) {
            soundPool = new SoundPool(50, AudioManager.STREAM_MUSIC, 0);
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> logGuideLoadComplete(soundPool, sampleId, status));
        }
        // soundMode is written on the calling thread before loading is queued, so it already holds
        // the new mode while its sounds are still loading.
        soundMode = gameMode;
        ExecutorUtil.executeOnCachedThread(() -> loadSoundsForMode(gameMode));
    }

    /**
     * 加载游戏音效
     *
     * @param gameMode
     */
    final void loadSoundsForMode(int gameMode) {
        // PK 展示音效
        if (gameMode == 7
                || gameMode == 6
                || gameMode == 5) {
            // Modes 5, 6 and 7 get the nine PK display effects.
            loadSound(129);
            loadSound(130);
            loadSound(131);
            loadSound(136);
            loadSound(132);
            loadSound(133);
            loadSound(135);
            loadSound(137);
            loadSound(138);
        }

        // killing sound
        loadSound(5);
        loadSound(6);
        loadSound(7);
        loadSound(8);
        loadSound(9);
        loadSound(10);
        loadSound(11);
        loadSound(12);
        loadSound(13);
        loadSound(14);
        loadSound(15);
        loadSound(16);
        loadSound(17);

        loadSound(36); //加速
        //加时音效
        loadSound(139);
        loadSound(140);

        // 吃道具、碎片、星星
        if (gameMode == 1
                || gameMode == 5
                || gameMode == 6) {
            // Modes 1, 5 and 6 only.
            loadSound(37);
            loadSound(38);
            loadSound(39);
        }
        // 晋级与信号音效
        if (gameMode == 5
                || gameMode == 6) {
            // Modes 5 and 6 only; this group covers every effect type that soundTypeMap can
            // produce, so playMappedSound sounds only after one of these modes was loaded.
            loadSound(24);
            loadSound(25);
            loadSound(18);
            loadSound(27);
            loadSound(28);
            loadSound(29);
            loadSound(30);
            loadSound(31);
            loadSound(32);
            loadSound(33);
            loadSound(34);
            loadSound(35);
            loadSound(40);
        }
        // 抢金币音效
        if (gameMode == 7) {
            // Mode 7 only; 43 shares its resource with 37 but is a separate type with its own
            // sound id.
            loadSound(41);
            loadSound(42);
            loadSound(43);
            loadSound(44);
            loadSound(45);
            loadSound(46);
            loadSound(47);
        }
    }

    /**
     * Unthrottled play. It looks up the sound id under its lock and returns silently for an
     * unloaded type (id 0). Volume is clamped to 0..1, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    public void playSoundWithVolume(int type, float volume) {
        if (soundPool == null || !isVoiceEnabled()) {
            return;
        }
        int soundId;
        synchronized (loadedSoundIds) {
            soundId = loadedSoundIds.get(type);
        }
        if (soundId == 0) {
            return;
        }

        //音量限定在 [0 ~ 1.0]
        float curVolume = Math.min(1f, Math.max(0f, volume));
        // Same volume on left and right, priority 1, loop 0 (play once), rate 1f. The returned
        // stream id is stored even when it is 0, and later pause, resume and stop treat 0 as
        // nothing to act on.
        int streamId = soundPool.play(soundId, curVolume, curVolume, 1, 0, 1f);
        streamIds.put(type, streamId);
    }

    /**
     * 延时播放一次
     */
    public void playSoundAfterDelay(final int type, final int delay) {
        // 制造一次延迟播放 单次执行
        MainThreadExecutor.executeDelayed(() -> playSoundOnceDelayed(type), delay);
    }

    /**
     * Resumes only the latest stream recorded for this type; an unplayed type (stream id 0) or a
     * disabled voice setting leaves everything untouched.
     */
    public void resumeSoundNow(int type) {
        if (soundPool == null || !isVoiceEnabled()) {
            return;
        }
        int streamId;
        synchronized (streamIds) {
            streamId = streamIds.get(type);
        }
        if (streamId == 0) {
            return;
        }
        soundPool.resume(streamId);
    }

    /**
     * Mirror of resumeSoundNow: pauses the latest stream for the type, with the same early
     * returns.
     */
    public void pauseSoundNow(int type) {
        if (soundPool == null || !isVoiceEnabled()) {
            return;
        }
        int streamId;
        synchronized (streamIds) {
            streamId = streamIds.get(type);
        }
        if (streamId == 0) {
            return;
        }
        soundPool.pause(streamId);
    }

    //同一类型 100ms 内只播放一次
    public void playSoundThrottled(int type, float volume) {
        if (soundPool == null || !isVoiceEnabled()) {
            return;
        }

        // 限制播放频率
        long now = System.currentTimeMillis();
        // Check and update share one lock so two threads cannot both pass the window. E.g. a play
        // at 1000 ms blocks a call at 1050 (1050 < 1100) and allows one at 1100. A type never
        // played reads 0 and passes.
        synchronized (lastPlayTimes) {
            if (now < lastPlayTimes.get(type, 0L) + 100) {
                return;
            }

            // The time is recorded before the loaded check, so a call for an unloaded type still
            // starts a 100 ms window for it.
            lastPlayTimes.put(type, now);
        }

        //音量限定在 [0 ~ 1.0]
        float curVolume = Math.min(1f, Math.max(0f, volume));

        int soundId;
        synchronized (loadedSoundIds) {
            soundId = loadedSoundIds.get(type);
        }
        if (soundId == 0) {
            return;
        }

        // Same play arguments and stream bookkeeping as playSoundWithVolume.
        int streamId = soundPool.play(soundId, curVolume, curVolume, 1, 0, 1f);
        streamIds.put(type, streamId);
    }

    /**
     * 以最大音量播放一次
     *
     * @param type   播放的音效类型
     */
    public void playSoundOnce(int type) {
        // Volume 1 is the top of the clamp range, and no throttling applies.
        playSoundWithVolume(type, 1);
    }

    /**
     * Target of the delayed task that playSoundAfterDelay schedules on MainThreadExecutor.
     */
    final void playSoundOnceDelayed(int type) {
        playSoundOnce(type);
    }

    /**
     * 停止某类型音效的播放
     *
     * @param type
     */
    public void stopSound(int type) {
        if (soundPool == null || !isVoiceEnabled()) {
            return;
        }
        int streamId;
        synchronized (streamIds) {
            streamId = streamIds.get(type);
        }
        if (streamId == 0) {
            return;
        }
        // Stops only the most recent stream of this type; earlier overlapping streams of the same
        // type are no longer tracked.
        soundPool.stop(streamId);
    }

    /**
     * 释放一些内存
     */
    public void release() {
        // Afterwards every play call returns early on the null pool, and because loadedSoundIds is
        // emptied too, types must be loaded again through an entry point before they sound.
        try {
            soundPool.release();
            synchronized (loadedSoundIds) {
                loadedSoundIds.clear();
            }
            synchronized (streamIds) {
                streamIds.clear();
            }
            // With the field null, a background loadSound still in progress drops the id it gets,
            // through its second soundPool check.
            soundPool = null;
            synchronized (lastPlayTimes) {
                lastPlayTimes.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 限频播放SoundPool中的某个音效
     *
     * @param type 音效类型
     */
    public void playSound(int type) {
        // Full volume through the 100 ms per-type throttle, unlike playSoundOnce.
        playSoundThrottled(type, 1);
    }

    /**
     * Target of replaySoundOnceAsync; plays unthrottled at full volume.
     */
    final void replaySoundOnce(int type) {
        playSoundOnce(type);
    }

    public void playMappedSound(int type) {
        // Signal codes absent from soundTypeMap give type 0, which this class never loads, so
        // nothing plays; e.g. 103 plays type 27 if this instance loaded it.
        playSoundOnce(soundTypeMap.get(type));
    }

    private void loadSound(int type) {
        int soundID = 0;
        try {
            // Works on a local copy of soundPool so a concurrent release() cannot null it between
            // the check and the load.
            SoundPool pool = soundPool;
            if (pool == null) {
                return;
            }
            SparseIntArray soundResArray = soundResIds;
            if (soundResArray == null) {
                return;
            }
            // A type missing from soundResIds reads as resource 0. Any Throwable from the load
            // goes to ErrorReporter and leaves soundID at 0, so nothing is recorded.
            int res = soundResArray.get(type);
            soundID = pool.load(SkApplication.getInstance(), res, 1);
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
        // Re-reads the field: if release() nulled the pool while this background load ran, the id
        // is not stored.
        if (soundID != 0 && soundPool != null) {
            synchronized (loadedSoundIds) {
                loadedSoundIds.put(type, soundID);
            }
        }
    }

    /**
     * The four Async methods pass their work to MainThreadExecutor.execute; the final methods
     * below are the targets they run.
     */
    public void pauseSoundAsync(int type) {
        MainThreadExecutor.execute(() -> pauseSound(type));
    }

    public void resumeSoundAsync(int type) {
        MainThreadExecutor.execute(() -> resumeSound(type));
    }

    public void replaySoundOnceAsync(int type) {
        MainThreadExecutor.execute(() -> replaySoundOnce(type));
    }

    public void playSoundDeferredAsync(int type) {
        MainThreadExecutor.execute(() -> playSoundDeferred(type));
    }

    final void resumeSound(int type) {
        resumeSoundNow(type);
    }

    final void pauseSound(int type) {
        pauseSoundNow(type);
    }

    /**
     * Goes through playSound, so the deferred play is still subject to the 100 ms throttle.
     */
    final void playSoundDeferred(int type) {
        playSound(type);
    }

}
