/*
 * Holds a wedding's state code, state start time, red packet id and reward number, built from
 * either of two message types.
 */
package com.talvavia.snake.online.model.wedding;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

/**
 * состояние
 */
public class WeddingState {
    public int state;
    public long startTime;
    public String redPacketId;
    public int rewardNum;

    public WeddingState() {}

    /**
     * For pu_weddingState, startTime is read from the message's timestamp field.
     */
    public WeddingState(GamePackets.pu_weddingState proto) {
        state = proto.getState();
        startTime = proto.getTimestamp();
        redPacketId = proto.getRedPacketId();
        rewardNum = proto.getRewardNum();
    }

    /**
     * For weddingState, startTime is read from stateStartTime instead, and the other fields map
     * the same way.
     */
    public WeddingState(GamePackets.weddingState proto) {
        state = proto.getState();
        startTime = proto.getStateStartTime();
        redPacketId = proto.getRedPacketId();
        rewardNum = proto.getRewardNum();
    }
}
