/*
 * Snapshot of a race's shared state built from a game packet: round, state, ids, player list,
 * ready counts per group, next match time and finished game count. The pu_raceState constructor
 * takes the inner raceState and delegates to the main constructor. That constructor copies each
 * field and converts raceGroupNum entries into ChampionReady.
 */
package com.talvavia.snake.model.entity.activity.champion.championrace;

import com.talvavia.snake.lib.util.collection.CollectionUtil;
import com.talvavia.snake.online.net.tcp.packet.GamePackets;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共更新 state 状态
 */

public class ChampionPuState {
    public int round; // 轮次
    /**
     * Compared with the RaceState constants below; it stays 0 when built from a null packet.
     */
    public int state;
    public static final int RaceStateNotStart = 1;
    public static final int RaceStateInGame = 2;
    public static final int RaceStateIntermission = 3;
    public static final int RaceStateEnd = 4;

    public List<String> playerList = new ArrayList<>();
    public List<ChampionReady> teamReadyList = new ArrayList<>();

    public long next_match_time; // 下次比赛时间(秒)
    public int finish_game_count;
    public int rid;
    public int raceId;

    public ChampionPuState(GamePackets.pu_raceState data) {
        this(data.getState());
    }

    public ChampionPuState(GamePackets.raceState data) {

        // A null packet leaves every number at 0 and both lists empty.
        if (data == null) {
            return;
        }

        this.round = data.getRound();
        this.state = data.getState();
        this.rid = data.getRid();
        this.raceId = data.getRaceId();


        CollectionUtil.replaceAll(this.playerList, data.getPlayerListList());
        CollectionUtil.replaceAll(this.teamReadyList, convertChampionReady(data.getGroupNumList()));

        this.next_match_time = data.getNextMatchTime();
        this.finish_game_count = data.getFinishGameCount();
    }

    /**
     * Null input gives an empty list rather than null.
     */
    private static List<ChampionReady> convertChampionReady(List<GamePackets.raceGroupNum> data) {
        List<ChampionReady> targetList = new ArrayList<>();
        if (data != null) {
            for (GamePackets.raceGroupNum info : data) {
                targetList.add(new ChampionReady(info));
            }
        }
        return targetList;
    }

    public static class ChampionReady {
        public int group_id;
        public int ready_num;

        /**
         * Leaves both counts at 0.
         */
        public ChampionReady() {

        }

        /**
         * group_id takes the packet's squad id, so ready counts here are keyed by squad.
         */
        public ChampionReady(GamePackets.raceGroupNum groupNum) {
            this.group_id = groupNum.getSquadId();
            this.ready_num = groupNum.getNum();
        }
    }
}
