/*
 * Joins and leaves the voice channel for the player's champion-race squad through AgoraManager,
 * and reports the result on EventBus as EnabledFlag events. The channel name comes from the squad
 * id. When the squad id is not known yet, race info is requested first and the join runs with the
 * id read after that request. Joining runs on NormalThreadPool, while VoiceReporter is started on
 * join and stopped on leave. The constructor registers one event handler with Agora's handler
 * manager, so each instance adds its own handler.
 */
package com.talvavia.snake.online.main;

import android.text.TextUtils;
import android.util.Log;

import com.talvavia.lib.agora.AgoraManager;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionEnterRaceInfo;
import com.talvavia.snake.model.champion.manager.ChampionRaceManager;
import com.talvavia.snake.module.network.api.BaseHandler;
import com.talvavia.snake.online.model.flags.EnabledFlag;

import org.greenrobot.eventbus.EventBus;

import io.agora.rtc.IRtcEngineEventHandlerForGaming;

public class ChampionVoiceManager {

    public ChampionVoiceManager() {
        AgoraManager.getHandlerManager().addHandler(eventHandler);
    }

    /**
     * Lazy holder: INSTANCE is built the first time getInstance touches this class, and class
     * initialisation makes that construction happen once even across threads.
     */
    private static class InstanceHolder {
        final static ChampionVoiceManager INSTANCE = new ChampionVoiceManager();
    }

    public static ChampionVoiceManager getInstance() {
        return ChampionVoiceManager.InstanceHolder.INSTANCE;
    }

    /**
     * A successful join callback posts a default EnabledFlag, which is the same event the
     * non-failure branch of joinChannel posts, so one join can produce two of them.
     */
    IRtcEngineEventHandlerForGaming eventHandler = new IRtcEngineEventHandlerForGaming() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.e("voicelog", "onJoinChannelSuccess  called ! channel = " + channel + " uid = " + uid);
            EventBus.getDefault().post(new EnabledFlag());
        }

    };

    private void joinChannel(final String channelName) {
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread. A false result posts EnabledFlag(true); any other result
                // posts the default flag.
                boolean result = AgoraManager.getInstance().joinChannel(SkApplication.getInstance(), channelName);
                if (result == false) {
                    EventBus.getDefault().post(new EnabledFlag(true));
                } else {
                    EventBus.getDefault().post(new EnabledFlag());
                }
            }
        });
        // This runs on the caller's thread right after the task is queued, so reporting starts
        // before the join has finished or even started.
        VoiceReporter.getInstance().start();
    }

    public boolean setSpeakerEnabled(boolean enabled) {

        // The flag is inverted for the mute call: enabled true means muteRemoteAudio(false).
        return AgoraManager.getInstance().muteRemoteAudio(SkApplication.getInstance(), !enabled);
    }

    public void joinChampionChannel() {
        final String channelName = getChampionChannelId();
        // An empty name means the squad id was 0 or less, so race info is fetched before joining.
        if(TextUtils.isEmpty(channelName)){
            ChampionRaceManager.getInstance().requestEnterRaceInfo(new BaseHandler.ResultCallback<ChampionEnterRaceInfo>() {
                @Override
                public void onSuccess(ChampionEnterRaceInfo o, String msg) {
                    // The id is read again after the request; if it is still not positive, this is
                    // null and joinChannel gets null.
                    String nowChannelName = getChampionChannelId();
                    joinChannel(nowChannelName);
                }

                @Override
                public void onError(String msg) {
                    EventBus.getDefault().post(new EnabledFlag());
                }
            });
        }else {
            joinChannel(channelName);
        }
    }

    public boolean setMicEnabled(boolean enabled) {
        return AgoraManager.getInstance().muteLocalAudio(SkApplication.getInstance(), !enabled);
    }

    public String getChampionChannelId() {
        // For example, squad id 42 gives "champion_42", while 0 or a negative id gives null.
        int squadId = ChampionRaceManager.getEnterRaceInfo().getMySquadId();
        if (squadId <= 0) return null;
        return "champion_" + squadId;
    }

    public boolean isInChampionChannel() {
        String channelName = getChampionChannelId();
        if (TextUtils.isEmpty(channelName)) return false;
        // The result is true only when the squad channel matches the channel name held in Agora's
        // current state.
        return TextUtils.equals(channelName, AgoraManager.getState().channelName);
    }


    public void leaveChannel() {
        AgoraManager.getInstance().leaveChannel(SkApplication.getInstance());
        VoiceReporter.getInstance().stop();
    }
}
