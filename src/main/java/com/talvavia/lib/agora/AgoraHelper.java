/*
 * Stores the AgoraManager passed to its constructor and does nothing else with it.
 */
package com.talvavia.lib.agora;

public class AgoraHelper {

    private AgoraManager manager;

    public AgoraHelper(AgoraManager agoraManager) {
        manager = agoraManager;
    }

}
