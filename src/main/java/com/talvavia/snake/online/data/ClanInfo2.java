package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class ClanInfo2 {
    public String clanId;
    public String clanName;
    public String logo;
    public int teamId;
    public int totalCup;
    public int rewardId;

    /**
     * Copies the proto's clan fields one to one.
     */
    public static ClanInfo2 fromProto(GamePackets.clanInfo proto) {
        ClanInfo2 clanInfo2 = new ClanInfo2();
        clanInfo2.clanId = proto.getClanId();
        clanInfo2.clanName = proto.getName();
        clanInfo2.logo = proto.getLogo();
        clanInfo2.teamId = proto.getTeamId();
        clanInfo2.totalCup = proto.getTotalCup();
        clanInfo2.rewardId = proto.getRewardId();
        return clanInfo2;
    }
}
