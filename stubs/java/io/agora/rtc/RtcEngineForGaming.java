package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Agora's voice engine for games (io.agora.rtc.RtcEngineForGaming): the members the
 * app calls. There is no voice service here: joining a channel succeeds locally (the handler hears
 * onJoinChannelSuccess on the main thread, with the given uid or 1 for 0), leaving reports
 * onLeaveChannel with the seconds spent, and mute switches are kept. Calls answer 0 (success).
 */
public class RtcEngineForGaming {

    private final IRtcEngineEventHandlerForGaming handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private long joinedAt;
    private boolean localMuted;
    private boolean remoteMuted;

    private RtcEngineForGaming(IRtcEngineEventHandlerForGaming handler) {
        this.handler = handler;
    }

    public static RtcEngineForGaming create(Context context, String appId, IRtcEngineEventHandlerForGaming handler) {
        return new RtcEngineForGaming(handler);
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role, String permissionKey) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setLogFile(String path) {
        return 0;
    }

    public int joinChannel(final String channelName, String info, final int uid) {
        channel = channelName;
        joinedAt = System.currentTimeMillis();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onJoinChannelSuccess(channelName, uid != 0 ? uid : 1, 0);
                }
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000L);
        stats.users = 1;
        channel = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onLeaveChannel(stats);
                }
            }
        });
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        remoteMuted = muted;
        return 0;
    }

    public boolean isLocalAudioMuted() {
        return localMuted;
    }

    public boolean isRemoteAudioMuted() {
        return remoteMuted;
    }
}
