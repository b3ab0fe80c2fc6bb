/*
 * Keeps a per-view flag, stored as a view tag, that can turn the click sound off, and plays the
 * shared click sound only for views whose flag allows it.
 */
package com.talvavia.snake.helper.aspect;

import android.view.View;

import com.talvavia.snake.R;
import com.talvavia.snake.helper.media.SoundEffectManager;

public class ClickAudioHelper {

    /**
     * The holder class delays creating the single instance until getInstance first touches it, and
     * the JVM creates it only once.
     */
    private static class InstanceHolder {
        final static ClickAudioHelper INSTANCE = new ClickAudioHelper();
    }

    public static ClickAudioHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /** 不允许播放点击音效 */
    public void suppressAudio(View view) {
        view.setTag(R.id.click_audio_mark, false);
    }

    /**
     * 禁止播放音效的 View，不会包含子 View ≥ ⇀‸↼ ≤
     */
    public boolean isAudioEnabled(View view) {
        Object tag = view.getTag(R.id.click_audio_mark);
        // A view that was never tagged counts as enabled, and so does a Boolean true tag; any
        // other tag value, including false, silences that view alone.
        return tag == null || (tag instanceof Boolean && (Boolean) tag);
    }

    /** telling the global audio player to play */
    public void playClickSound(View view) {
        if(isAudioEnabled(view)) {
            SoundEffectManager.getVoiceInstance().playSoundOnce(48);
        }
    }

}
