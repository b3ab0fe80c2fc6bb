/*
 * Turns Agora volume indications into a level kept in currentLevel. start marks the monitor as
 * listening and registers the handler. Each callback maps the local speaker's volume to a raw
 * level from 3 to 6 and passes it through the subclass's computeLevel, and stop forces level 1 and
 * unregisters. The listening flag is read and written under the monitor's own lock, so start, stop
 * and the callback's update do not interleave.
 */
package com.talvavia.snake.lib.agora;

import com.talvavia.lib.agora.AgoraManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandlerForGaming;

public abstract class VoiceVolumeMonitor {
    // 当前音量等级
    protected int currentLevel = -1;

    private boolean listening = false;

    private IRtcEngineEventHandlerForGaming agoraListener = new IRtcEngineEventHandlerForGaming() {

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);

            IRtcEngineEventHandler.AudioVolumeInfo speakerVolumeInfo = null;
            if (speakers != null) {
                for (IRtcEngineEventHandler.AudioVolumeInfo temp : speakers) {
                    // The entry with uid 0 is used; if no such entry is present, this callback
                    // updates no level.
                    if (temp.uid == 0) {
                        speakerVolumeInfo = temp;
                        break;
                    }
                }
            } else {
                return;
            }
            if (speakerVolumeInfo != null) {
                // The raw level comes from the volume: 0 stays 3, 1 to 85 gives 4, 86 to 170 gives
                // 5 and above 170 gives 6, so a volume of 100 maps to 5.
                int level = 3;
                if (speakerVolumeInfo.volume > 0 && speakerVolumeInfo.volume <= 85) {
                    level = 4;
                } else if (speakerVolumeInfo.volume > 85 && speakerVolumeInfo.volume <= 170) {
                    level = 5;
                } else if (speakerVolumeInfo.volume > 170) {
                    level = 6;
                }
                synchronized (VoiceVolumeMonitor.this) {
                    if (listening) {
                        updateLevel(level);
                    }
                }
            }
        }
    };

    /**
     * 更新音量等级
     *
     * @param defaultLevel agora原始音量档
     */
    private void updateLevel(int defaultLevel) {
        currentLevel = computeLevel(false, defaultLevel);
    }

    /**
     * 计算实际像匹配的音量
     *
     * @param silence      是否静音
     * @param defaultLevel 原始音量
     * @return real 转换后的音量
     */
    protected abstract int computeLevel(boolean silence, int defaultLevel);

    /**
     * 开始监听
     */
    public void start() {
        synchronized (this) {
            listening = true;
        }
        AgoraManager.getHandlerManager().addHandler(agoraListener);
    }

    /**
     * 刷新音量等级
     *
     * @param silence 是否静音
     */
    public void refresh(boolean silence) {
        // Feeds the stored level back through computeLevel; that level is -1 if no indication has
        // been handled yet.
        currentLevel = computeLevel(silence, currentLevel);
    }

    /**
     * 停止监听
     */
    public void stop() {
        // Level 1 is applied before the handler is removed, and a last callback arriving after
        // this no longer changes the level.
        synchronized (this) {
            listening = false;
            updateLevel(1);
        }
        AgoraManager.getHandlerManager().removeHandler(agoraListener);
    }
}
