/*
 * Copies a clan packet into a plain object. fromProto builds a new instance on every call and
 * copies all six fields, with the proto's name going to clanName.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class MatchClanInfo {
    public String clanId;
    public String clanName;
    public String logo;
    public int teamId;
    public int totalCup;
    public int rewardId;

    public static MatchClanInfo fromProto(GamePackets.clanInfo proto) {
        MatchClanInfo clanInfo2 = new MatchClanInfo();
        clanInfo2.clanId = proto.getClanId();
        clanInfo2.clanName = proto.getName();
        clanInfo2.logo = proto.getLogo();
        clanInfo2.teamId = proto.getTeamId();
        clanInfo2.totalCup = proto.getTotalCup();
        clanInfo2.rewardId = proto.getRewardId();
        return clanInfo2;
    }
}
