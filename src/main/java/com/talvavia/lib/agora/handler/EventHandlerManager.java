/*
 * Fans out the engine's callbacks. One fixed handler object is given to the engine, and each of
 * its methods logs the event. For join, rejoin and leave it first updates the shared AgoraState,
 * then forwards the same arguments to every registered handler. Handlers can be added or removed
 * at any time through addHandler and removeHandler. The registry is a concurrent map used as a
 * set, so dispatch on the engine's thread can run while other threads change it.
 */
package com.talvavia.lib.agora.handler;

import android.util.Log;

import com.talvavia.lib.agora.AgoraManager;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.IRtcEngineEventHandlerForGaming;

import java.util.concurrent.ConcurrentHashMap;

public class EventHandlerManager {
    /**
     * Owner whose state object the join, rejoin and leave callbacks write.
     */
    private AgoraManager manager;

    public EventHandlerManager(AgoraManager agoraManager) {
        manager = agoraManager;
    }

    /**
     * Keys are the registered handlers; the value 0 is never read. Adding the same handler twice
     * keeps one entry, and passing null to addHandler or removeHandler throws
     * NullPointerException, since ConcurrentHashMap allows no null keys. Iterating keySet is
     * weakly consistent, so a handler may add or remove handlers during dispatch without a
     * ConcurrentModificationException, and may or may not see the change in the same loop.
     */
    private final ConcurrentHashMap<IRtcEngineEventHandlerForGaming, Integer> handlers = new ConcurrentHashMap<>();

    private void updateUid(int uid) {
        manager.state.uid = uid;
        Log.e("EventHandlerManager", "agora :updateUid " + uid);
    }

    private void updateChannel(String channel) {
        manager.state.channelName = channel;
        Log.e("EventHandlerManager", "agora :updateChannel " + channel);
    }

    // handle all the event
    public final IRtcEngineEventHandlerForGaming handler = new IRtcEngineEventHandlerForGaming() {
        // Forwarding order across handlers follows the map's iteration order, not registration
        // order.
        @Override
        public void onAudioRouteChanged(int routing) {
            Log.e("EventHandlerManager", "agora " + ":onAudioRouteChanged " + routing);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onAudioRouteChanged(routing);
            }
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            // A null speaker array is dropped without forwarding, so handlers never receive null
            // here. Unlike the other callbacks, this one is never logged.
            if (speakers == null) {
                return;
            }

            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onAudioVolumeIndication(speakers, totalVolume);
            }
        }

        @Override
        public void onError(int err) {
            Log.e("EventHandlerManager", "agora " + "onError " + err);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onError(err);
            }
        }

        @Override
        public void onWarning(int warn) {
            Log.e("EventHandlerManager", "agora " + ":onWarning " + warn);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onWarning(warn);
            }
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            Log.e("EventHandlerManager", "agora " + "onAudioQuality:" + "uid = " + uid + ", quality =  " + quality);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onAudioQuality(uid, quality, delay, lost);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // State is updated before forwarding, so handlers that read AgoraManager.getState see
            // the new uid and channel.
            updateUid(uid);
            updateChannel(channel);
            Log.e("EventHandlerManager", "agora " + "onJoinChannelSuccess:" + channel + " " + uid + " " + elapsed);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Log.e("EventHandlerManager", "agora " + ":onUserJoined " + uid + " " + elapsed);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            updateUid(uid);
            updateChannel(channel);
            Log.e("EventHandlerManager", "agora " + "onRejoinChannelSuccess:" + channel + " " + uid + " " + elapsed);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onRejoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            // The channel is cleared to null before forwarding, so handlers see that no channel is
            // active.
            updateChannel(null);
            Log.e("EventHandlerManager", "agora " + ":onLeaveChannel " + stats);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onLeaveChannel(stats);
            }
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {
            Log.e("EventHandlerManager", "agora " + ":onRtcStats " + stats);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onRtcStats(stats);
            }
        }

        @Override
        public void onRequestChannelKey() {
            Log.e("EventHandlerManager", "onRequestChannelKey");
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onRequestChannelKey();
            }
        }

        @Override
        public void onConnectionLost() {
            Log.e("EventHandlerManager", "agora " + "onConnectionLost:");
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onConnectionLost();
            }

        }

        @Override
        public void onConnectionInterrupted() {
            Log.e("EventHandlerManager", "agora " + "onConnectionInterrupted:");
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onConnectionInterrupted();
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Log.e("EventHandlerManager", "agora " + ":onUserOffline " + uid + " " + reason);
            for (IRtcEngineEventHandlerForGaming handler : handlers.keySet()) {
                handler.onUserOffline(uid, reason);
            }
        }
    };

    public void addHandler(IRtcEngineEventHandlerForGaming handler) {
        handlers.put(handler, 0);
    }

    public void removeHandler(IRtcEngineEventHandlerForGaming handler) {
        handlers.remove(handler);
    }
}
