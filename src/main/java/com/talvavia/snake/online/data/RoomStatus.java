/*
 * Groups a room's group, member list, championship and wedding state, with only championState
 * feeding the round queries.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.model.entity.activity.champion.championrace.ChampionPuState;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class RoomStatus {
    public GroupInfo groupInfo = new GroupInfo();
    public MatchRoomInfo memberList = new MatchRoomInfo();
    public ChampionPuState championState;
    public GamePackets.weddingState weddingState;
    public int mode;
    public String title;
    public int roomId;

    public RoomStatus() {
    }

    public boolean isInRound() {
        return this.getRound() > 0;
    }

    /**
     * A missing championState counts as round 0, so isInRound stays false until one with a
     * positive round is set.
     */
    public int getRound() {
        return this.championState == null ? 0 : this.championState.round;
    }
}
