/*
 * Wraps the voice-chat engine in a single shared instance whose constructor registers
 * `eventHandler` with the handler manager, so the first `getInstance` call both creates the object
 * and starts listening for channel events. `joinChannel` runs the join on a pool thread and
 * reports the outcome by posting a `VisibleFlag` on the default `EventBus`. The handler also posts
 * one after a successful join. The mic and speaker setters pass their flag unchanged to the
 * matching mute call, so per their doc comments `true` means switched off.
 */
package com.talvavia.snake.helper.audio;

import android.util.Log;

import com.talvavia.lib.agora.AgoraManager;
import com.talvavia.snake.app.SkApplication;
import com.talvavia.snake.lib.util.thread.NormalThreadPool;
import com.talvavia.snake.online.model.flags.VisibleFlag;

import io.agora.rtc.IRtcEngineEventHandlerForGaming;

import org.greenrobot.eventbus.EventBus;

public class AgoraVoiceManager {


    public static AgoraVoiceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AgoraVoiceManager() {
        // Instance field initializers run before the constructor body, so `eventHandler` is
        // already non-null when it is registered here.
        AgoraManager.getHandlerManager().addHandler(eventHandler);
    }


    /**
     * Holder idiom: `INSTANCE` is created under the class-initialization lock the first time
     * `getInstance` touches this class.
     */
    private static class InstanceHolder {
        static final AgoraVoiceManager INSTANCE = new AgoraVoiceManager();
    }


    IRtcEngineEventHandlerForGaming eventHandler = new IRtcEngineEventHandlerForGaming() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            Log.e("nightq", "onJoinChannelSuccess  called ! channel = " + channel + " uid = " + uid);
            // A successful join can reach subscribers twice as a no-argument `VisibleFlag`, once
            // from here and once from the success branch of `joinChannel`.
            EventBus.getDefault().post(new VisibleFlag());
        }
    };


    /**
     * 加入频道
     *
     * @param channel 房间号
     */
    public void joinChannel(final String channel) {

        // The join happens off the caller's thread, so `joinChannel` returns before the result is
        // known; callers learn it only from the posted flag.
        NormalThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean result = AgoraManager.getInstance().joinChannel(SkApplication.getInstance(), channel);
                // A failed join posts `VisibleFlag(true)`, while success posts the no-argument
                // form; subscribers tell the outcomes apart by that value.
                if (!result) {
                    EventBus.getDefault().post(new VisibleFlag(true));
                } else {
                    EventBus.getDefault().post(new VisibleFlag());
                }
            }
        });
    }

    /**
     * 开启/静止 本地音频
     *
     * @param enable 是否使用本地音频，false:是, true:否
     */
    public boolean setMicEnabled(boolean enable) {
        return AgoraManager.getInstance().muteLocalAudio(SkApplication.getInstance(), enable);
    }

    /**
     * 离开频道
     */
    public void leaveChannel() {
        AgoraManager.getInstance().leaveChannel(SkApplication.getInstance());
    }

    /**
     * 开启/静止 音频播放
     *
     * @param enable true:否, false:是
     */
    public boolean setSpeakerEnabled(boolean enable) {
        return AgoraManager.getInstance().muteRemoteAudio(SkApplication.getInstance(), enable);
    }
}
