/*
 * Converts the local user's Agora volume indications into a coarse level and reports each change
 * for the user's seat through WeddingApi. registerListener attaches one shared handler and clears
 * the remembered level. The handler picks the entry with uid 0, which Agora uses for the local
 * user, buckets its volume, and sends only when the bucket differs from the last one.
 * unregisterListener detaches the handler and reports level 1. No report is sent while the seat
 * info's mine_status is 2.
 */
package com.talvavia.snake.model.wedding;

import android.util.Log;

import com.talvavia.lib.agora.AgoraManager;
import com.talvavia.snake.model.entity.social.wedding.WeddingSitInfo;
import com.talvavia.snake.model.wedding.event.WeddingRoomManager;
import com.talvavia.snake.module.login.LoginUserStore;
import com.talvavia.snake.online.net.tcp.api.WeddingApi;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandlerForGaming;

public class WeddingVoiceReporter {
    /**
     * lastVolumeLevel is reset on each register because this singleton listener
     * is reused.
     */
    private int lastVolumeLevel = -1;

    /**
     * A single instance, so addHandler and removeHandler refer to the same object.
     */
    private IRtcEngineEventHandlerForGaming volumeListener = new IRtcEngineEventHandlerForGaming() {

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos, int i) {
            super.onAudioVolumeIndication(audioVolumeInfos, i);
            if (audioVolumeInfos != null) {
                IRtcEngineEventHandler.AudioVolumeInfo selfInfo = null;
                for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : audioVolumeInfos) {
                    if (audioVolumeInfo.uid == 0) {
                        selfInfo = audioVolumeInfo;
                        break;
                    }
                }

                if (selfInfo != null) {
                    // Volume 0 or less maps to 3, 1 to 85 to 4, 86 to 170 to 5, and above 170 to
                    // 6; for example, volume 100 gives 5.
                    int volumeLevel = 3; // 普通语音的volume level
                    if (selfInfo.volume <= 0) {
                        volumeLevel = 3;
                    } else if (selfInfo.volume > 0 && selfInfo.volume <= 85) {
                        volumeLevel = 4;
                    } else if (selfInfo.volume > 85 && selfInfo.volume <= 170) {
                        volumeLevel = 5;
                    } else if (selfInfo.volume > 170) {
                        volumeLevel = 6;
                    }

                    // -1 means nothing has been reported since registerListener, so the first
                    // indication after registering always reports.
                    if (lastVolumeLevel != -1) {
                        if (lastVolumeLevel == volumeLevel) {
                            return;
                        }
                    }

                    lastVolumeLevel = volumeLevel;
                    reportVolume(volumeLevel);
                }
            }
        }

    };

    public static WeddingVoiceReporter getInstance() {
        return WeddingVoiceReporter.InstanceHolder.INSTANCE;
    }

    public void registerListener() {
        lastVolumeLevel = -1;
        AgoraManager.getHandlerManager().addHandler(volumeListener);
    }

    public void unregisterListener() {
        // Detaches the handler before reporting level 1, so the last value sent comes after all
        // volume-derived levels.
        AgoraManager.getHandlerManager().removeHandler(volumeListener);
        // This call does not update lastVolumeLevel.
        reportVolume(1);
    }

    public void reportVolume(int volumeLevel) {
        Log.i("wedding_agora", "report volume before:" + volumeLevel);

        WeddingSitInfo info = WeddingRoomManager.getInstance().getSitInfo();
        // The early return happens before the seat lookup and the request, so nothing is sent in
        // this status.
        if (info.mine_status == 2) {
            return;
        }

        // The seat is looked up by the logged-in user's uid in the current seat info.
        int mySeatId = info.getSeatIdByUid(LoginUserStore.getUid());
        WeddingApi.rqWeddingVoiceChange(info.getWeddingId(), mySeatId, volumeLevel, null);

        Log.i("wedding_agora", "report volume after:" + volumeLevel);
    }

    private static class InstanceHolder {
        private static final WeddingVoiceReporter INSTANCE = new WeddingVoiceReporter();
    }
}
