package io.agora.rtc;

/**
 * Stand-in for Agora voice's event handler for games (io.agora.rtc.IRtcEngineEventHandlerForGaming):
 * the engine's reports on the channel; the app overrides the ones it needs.
 */
public abstract class IRtcEngineEventHandlerForGaming {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onAudioRouteChanged(int routing) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
    }

    public void onRequestChannelKey() {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onError(int err) {
    }

    public void onWarning(int warn) {
    }
}
