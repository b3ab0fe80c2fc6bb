/*
 * Holds the match room details that the client gets in a GamePackets.matchInfo message.
 * loadFromProto copies the scalar fields first. It then rebuilds the player, clan, team id, skin
 * id and actual attribute lists and the race group map. Player entries come from
 * PlayerAttributes.fromProto and clan entries from MatchClanInfo.fromProto. Team ids and skin ids
 * are copied as plain integers.
 */
package com.talvavia.snake.online.data;

import android.util.Log;

import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MatchRoomInfo {
    public int seed;
    public String host;
    public int tcpPort;
    public int udpPort;

    public int maxPlayerCount;
    public int roomId;
    public byte[] relaySign;
    public int timeLimit;
    public long matchTime;

    public int playerNum;
    public int gameMode;
    public int matchType;
    public int teamId;

    public int raceRound;
    /**
     * Until loadFromProto runs, the config version is 1, the mode version is 0 and malicious is
     * false.
     */
    public int gameConfigVersion = 1;
    public int robCoinLevel;
    public boolean malicious = false;
    public boolean isRobCoinAi;
    public int modeVersion = 0;

    /**
     * Filled from the message's user attribute list; actualAttributes is filled from a separate
     * actual attribute list.
     */
    public ArrayList<PlayerAttributes> players = new ArrayList<>();
    public ArrayList<Integer> teamIdList = new ArrayList<>();
    public ArrayList<Integer> teamSkinIdList = new ArrayList<>();
    public ArrayList<MatchClanInfo> clans = new ArrayList<>();
    public ArrayList<PlayerAttributes> actualAttributes = new ArrayList<>();

    /**
     * Keyed by each group's team id, so a later group with the same team id replaces an earlier
     * one.
     */
    public Map<Integer, RaceGroup> raceGroups = new HashMap<>();


    public void loadFromProto(GamePackets.matchInfo proto) {
        host = proto.getHost();
        tcpPort = proto.getTcpPort();
        udpPort = proto.getUdpPort();
        seed = proto.getSeed();
        maxPlayerCount = proto.getMaxPlayerCount();
        roomId = proto.getRid();
        // The relay sign is converted from the message's bytes field into a plain byte array.
        relaySign = proto.getRelaySign().toByteArray();
        timeLimit = proto.getTimeLimit();
        matchTime = proto.getMatchTime();
        playerNum = proto.getNum();
        gameMode = proto.getGameMode();
        matchType = proto.getMatchType();
        raceRound = proto.getRaceRound();
        gameConfigVersion = proto.getGameConfigVersion();
        robCoinLevel = proto.getRobCoinLevel();
        malicious = proto.getMalicious();
        isRobCoinAi = proto.getIsRobCoinAi();
        modeVersion = proto.getModeVersion();

        // Each collection is cleared before it is refilled, so one instance can be loaded again
        // without keeping entries from an earlier match.
        players.clear();
        List<GamePackets.userAttribute> attributes = proto.getUserAttributeListList();
        for (int i = 0, size = attributes.size(); i < size; i++) {
            PlayerAttributes playerAttributes = PlayerAttributes.fromProto(attributes.get(i));
            players.add(playerAttributes);
        }
        clans.clear();
        List<GamePackets.clanInfo> clanInfos = proto.getClanInfoListList();
        for (int i = 0, size = clanInfos.size(); i < size; i++) {
            MatchClanInfo clanInfo = MatchClanInfo.fromProto(clanInfos.get(i));
            clans.add(clanInfo);
        }
        teamId = proto.getTeamId();
        List<Integer> tid_list = proto.getTeamIdListList();
        List<Integer> skin_id_list = proto.getTeamSkinIdListList();
        teamIdList.clear();
        teamIdList.addAll(tid_list);
        teamSkinIdList.clear();
        teamSkinIdList.addAll(skin_id_list);
        raceGroups.clear();
        List<GamePackets.raceGroupInfo> rgInfoList = proto.getRgInfoListList();
        if (rgInfoList != null) {
            for (GamePackets.raceGroupInfo raceGroupInfo : rgInfoList) {
                // If two groups share a team id, put keeps only the one read last.
                raceGroups.put(raceGroupInfo.getTeamId(), new RaceGroup(raceGroupInfo));
            }
        }

        // On every load, logs the team id, each team id list entry, each clan id and each skin id
        // under the tag 999.
        Log.i("999", "----->initByProto team_id=" + teamId);
        for (Integer i : tid_list) {
            Log.i("999", "----->initByProto tid_list=" + i);
        }
        for (MatchClanInfo clan : clans) {
            Log.i("999", "----->initByProto clan_id=" + clan.clanId);
        }
        for (Integer i : skin_id_list) {
            Log.i("999", "----->initByProto skin_id_list=" + i);
        }

        actualAttributes.clear();
        // Reuses the attributes variable for the actual attribute list and fills actualAttributes
        // the same way players was filled.
        attributes = proto.getActualAttributeListList();
        for (int i = 0, l = attributes.size(); i < l; i++) {
            PlayerAttributes playerAttributes = PlayerAttributes.fromProto(attributes.get(i));
            actualAttributes.add(playerAttributes);
        }
    }
}
