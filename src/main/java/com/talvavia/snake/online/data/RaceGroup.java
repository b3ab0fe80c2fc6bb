/*
 * Holds one race group's squad id, squad name and team id, copied from a GamePackets.raceGroupInfo
 * message in the constructor.
 */
package com.talvavia.snake.online.data;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

public class RaceGroup {
    public int squadId;
    public String squadName;
    public int teamId;

    public RaceGroup(GamePackets.raceGroupInfo proto) {
        squadId = proto.getSquadId();
        squadName = proto.getSquadName();
        teamId = proto.getTeamId();
    }
}
