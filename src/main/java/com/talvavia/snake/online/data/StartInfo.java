/*
 * Holds a game's start time, render delay and turn time, which loadFromProto copies from a
 * GamePackets.startInfo message.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class StartInfo {
    public long startTime;
    public int renderDelay;
    public int turnTime;

    public void loadFromProto(GamePackets.startInfo proto) {
        startTime = proto.getStartTime();
        renderDelay = proto.getRenderDelay();
        turnTime = proto.getTurnTime();
    }
}
