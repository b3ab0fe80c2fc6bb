/*
 * Mutable channel name and local uid, shared through AgoraManager.getState and written by the
 * engine callbacks; only code in this package can construct it.
 */
package com.talvavia.lib.agora;

public class AgoraState {
    public String channelName;
    public int uid;

    AgoraState() {
    }
}
