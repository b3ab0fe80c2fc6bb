/*
 * Holds the wedding's current state, built directly from a status code or from a WeddingState
 * packet. equals compares only status, timestamp and enabled, so a change in text or count alone
 * does not count as a new state for the store.
 */
package com.talvavia.snake.model.wedding;

import com.talvavia.snake.online.model.wedding.WeddingState;

/**
 * 婚礼当前的状态
 */
public class WeddingStatus {

    public int status;
    public long timestamp;
    public String text = "";
    public int count;
    /**
     * fromPacket never sets this flag; WeddingStatusStore copies it over from the previous state.
     */
    public boolean enabled = false;

    public WeddingStatus(int status) {
        this.status = status;
    }

    public static WeddingStatus create(int status) {
        return new WeddingStatus(status);
    }

    /**
     * 转换成对应实体
     */
    public static WeddingStatus fromPacket(WeddingState state) {
        WeddingStatus status = new WeddingStatus(state.state);
        status.timestamp = state.startTime;
        // text carries the packet's redPacketId.
        status.text = state.redPacketId;
        status.count = state.rewardNum;
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof WeddingStatus)) {
            return false;
        }

        WeddingStatus other = (WeddingStatus) obj;
        // hashCode is inherited from Object, so equal instances do not share a hash.
        return status == other.status
                && timestamp == other.timestamp
                && enabled == other.enabled;
    }
}
