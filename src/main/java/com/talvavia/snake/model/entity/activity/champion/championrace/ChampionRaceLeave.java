/*
 * Turns a leave-race response packet into a BaseTcpResponse by passing its code, description and
 * pid to the base constructor.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.talvavia.snake.model.entity.baseEntity.BaseTcpResponse;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class ChampionRaceLeave extends BaseTcpResponse {

    public ChampionRaceLeave(GamePackets.rs_leaveRace packet){
        super(packet.getCode(),packet.getDesc(),packet.getPid());
    }

}
