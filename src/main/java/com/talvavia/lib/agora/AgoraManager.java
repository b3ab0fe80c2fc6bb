/*
 * Singleton wrapper around one voice engine, which is created lazily on first use and configured
 * as a broadcaster. Each public operation first calls initEngine, then issues one engine call, and
 * returns true only when the engine reports 0; any throwable is swallowed and yields false. Engine
 * callbacks go to the EventHandlerManager built with this instance, which writes the shared
 * AgoraState.
 */
package com.talvavia.lib.agora;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.talvavia.lib.agora.handler.EventHandlerManager;

import io.agora.rtc.RtcEngineForGaming;

import java.io.File;

public class AgoraManager {

    /**
     * Read through getState, and written both by joinChannel and by the EventHandlerManager
     * callbacks.
     */
    public AgoraState state = new AgoraState();
    public RtcEngineForGaming engine;

    /**
     * Built during construction, so its handler exists before initEngine passes it to the engine.
     */
    private EventHandlerManager handlerManager = new EventHandlerManager(this);
    private AgoraHelper listenerHelper = new AgoraHelper(this);

    public static AgoraManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static AgoraManager INSTANCE = new AgoraManager();
    }

    public static EventHandlerManager getHandlerManager() {
        return getInstance().handlerManager;
    }

    public static AgoraState getState() {
        return getInstance().state;
    }

    private void setBroadcasterRole() {
        try {
            // 1: broadcaster role
            engine.setClientRole(1, null);
        } catch (Throwable t) {
            // ignore
        }
    }

    /**
     * The method is synchronized and guarded by the null check, so concurrent or repeated calls
     * create the engine once. After a failure, engine stays null and the next call tries again.
     * Errors thrown inside, including the empty app ID check and creation failures, are caught by
     * the outer block and only logged.
     */
    public synchronized void initEngine(Context context) {
        try {
            if (engine == null) {
                final String appID = "YOUR_AGORA_APP_ID";
                if (TextUtils.isEmpty(appID)) {
                    throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
                }

                try {
                    engine = RtcEngineForGaming.create(context, appID, handlerManager.handler);
                } catch (Exception e) {
                    Log.d("AgoraManager", Log.getStackTraceString(e));
                    throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
                }

                engine.setChannelProfile(3);
                engine.enableAudioVolumeIndication(500, 3);
                setBroadcasterRole();

                // The log path is <external storage>/<package name>/log/agora-rtc.log.
                engine.setLogFile(Environment.getExternalStorageDirectory()
                        + File.separator + context.getPackageName() + "/log/agora-rtc.log");
            }
        } catch (Throwable t) {
            Log.e("AgoraManager", "initEngine failed\n" + Log.getStackTraceString(t));
        }

    }

    /**
     * If initEngine left engine null, the engine call throws NullPointerException and false is
     * returned. On result 0 the requested channel is recorded at once; onJoinChannelSuccess later
     * overwrites it with the channel the engine reports.
     */
    public boolean joinChannel(Context context, String channel) {
        boolean useR = false;
        try {
            initEngine(context);
            String info = "OpenVCallForGaming";
            int uid = 0;
            int result = engine.joinChannel(channel, info, uid);
            Log.e("AgoraManager", "joinChannel channel = " + channel + " result = " + result);
            if (result == 0) {
                state.channelName = channel;
            }
            useR = result == 0;
        } catch (Throwable throwable) {

        }

        return useR;

    }

    public boolean muteLocalAudio(Context context, boolean muted) {
        boolean useR = false;
        try {
            initEngine(context);
            int result = engine.muteLocalAudioStream(muted);
            Log.e("AgoraManager", "closeSpeaker result = " + result);
            useR = result == 0;
        } catch (Throwable throwable) {

        }

        return useR;

    }

    /**
     * This method does not clear state.channelName itself; the onLeaveChannel callback sets it to
     * null.
     */
    public boolean leaveChannel(Context context) {
        boolean useR = false;
        try {
            initEngine(context);

            int result = engine.leaveChannel();
            Log.e("AgoraManager", "exitChannel =  result = " + result);
            useR = result == 0;
        } catch (Throwable throwable) {


        }

        return useR;

    }

    public boolean muteRemoteAudio(Context context, boolean muted) {
        boolean useR = false;
        try {
            initEngine(context);
            int result = engine.muteAllRemoteAudioStreams(muted);
            Log.e("AgoraManager", "closeLouder result = " + result);
            useR = result == 0;
        } catch (Throwable throwable) {


        }


        return useR;

    }


}
