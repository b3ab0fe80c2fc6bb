/*
 * Holds a user's online state, game mode, keep time and platform, which loadFromProto copies from
 * a GamePackets.onlineInfo message.
 */
package com.talvavia.snake.online.model;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

/**
 * сетевое состояние
 */
public class OnlineState {
    public int state;
    public int gameMode;
    public long keepTime;
    public int platform;

    /**
     * Returns true only for the state codes 0x05 and 0x02; every other code gives false.
     */
    public static boolean isInGame(int state) {
        return state == 0x05 || state == 0x02;
    }

    public void loadFromProto(GamePackets.onlineInfo proto) {
        state = proto.getState();
        gameMode = proto.getGameMode();
        keepTime = proto.getGameKeepTime();
        platform = proto.getPlatform();
    }
}
