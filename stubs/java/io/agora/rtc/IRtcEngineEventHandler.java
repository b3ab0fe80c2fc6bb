package io.agora.rtc;

/**
 * Stand-in for Agora voice's event types (io.agora.rtc.IRtcEngineEventHandler): a speaker's volume
 * and a call's statistics, as the app reads them.
 */
public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        /** 0 is the local user. */
        public int uid;
        /** 0 to 255. */
        public int volume;
    }

    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
        public int users;
    }
}
