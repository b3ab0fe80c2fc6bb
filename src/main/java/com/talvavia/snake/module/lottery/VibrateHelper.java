/*
 * Plays one-shot sounds through SoundEffectManager's voice instance for fade start, tap and win,
 * each skipped while the shared static flag is off.
 */
package com.talvavia.snake.module.lottery;

import com.talvavia.snake.helper.media.SoundEffectManager;

public class VibrateHelper {
    /**
     * Process-wide flag, on by default, kept only in memory here.
     */
    private static boolean vibrationEnabled = true;

    public static void vibrateOnStart() {
        if (vibrationEnabled) {
            SoundEffectManager.getVoiceInstance().playSoundOnce(55);
        }
    }

    public static void setVibrationEnabled(boolean on) {
        vibrationEnabled = on;
    }

    public static void vibrateOnWin() {
        if (vibrationEnabled) {
            SoundEffectManager.getVoiceInstance().playSoundOnce(57);
        }
    }

    public static void vibrateOnTap() {
        if (vibrationEnabled) {
            SoundEffectManager.getVoiceInstance().playSoundOnce(56);
        }
    }
}
